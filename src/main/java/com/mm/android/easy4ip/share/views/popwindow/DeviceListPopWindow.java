/*
 * Lists the idle channels of a PreviewPlayHelper by name. Picking one plays it in the window given
 * by setWindowIndex and closes the list. bindPreviewHelper must run before any tap, and
 * setWindowIndex must run before the tap for the intended window to be targeted.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.easy4ip.devices.play.controller.PreviewPlayHelper;
import com.mm.android.logic.db.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's channels that no window shows; the one chosen plays in the window this list is
 * for, and the list closes.
 */
public class DeviceListPopWindow extends BasePopWindow implements AdapterView.OnItemClickListener {
    /**
     * Kept in step with the adapter: row i of the list is channels.get(i), and onItemClick relies
     * on that.
     */
    private final List<Channel> channels = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private PreviewPlayHelper previewHelper;
    /**
     * Stays 0 until setWindowIndex is called.
     */
    private int windowIndex;

    public DeviceListPopWindow(Activity activity) {
        super(activity);
        setFocusable(true);
        setOutsideTouchable(true);
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        content.addView(list);
    }

    public void setWindowIndex(int index) {
        windowIndex = index;
    }

    public void bindPreviewHelper(PreviewPlayHelper helper) {
        previewHelper = helper;
        // Binding again replaces the snapshot. Channels that become idle later are not listed
        // until bindPreviewHelper runs again.
        channels.clear();
        channels.addAll(helper.getIdleChannels());
        adapter.clear();
        for (Channel channel : channels) {
            adapter.add(channel.getName());
        }
    }

    public int getChannelCount() {
        // Counts the bound idle channels, so 0 means the list is empty.
        return channels.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Plays the channel before dismissing. The position indexes channels, which matches the
        // adapter order.
        previewHelper.playChannel(windowIndex, channels.get(position));
        dismiss();
    }
}

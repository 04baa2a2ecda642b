/*
 * Shows, as one line of text, whether playback is of a cloud video or a device record, followed by
 * the record itself. The mode and record may be set before the view exists; they are kept and
 * shown once the view is created.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.devices.play.view.PlayBarView;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.smartSignal.R;

/**
 * The bar over the window in playback: whether a cloud video or a device record plays, and its
 * time span.
 */
public class PlayBarFragment extends BaseFragment implements PlayBarView {
    private TextView text;
    private boolean cloud;
    /**
     * Appended through its string form; null shows the mode alone.
     */
    private CloudVideo record;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        refresh();
        return text;
    }

    @Override
    public void setCloudMode(boolean cloud) {
        this.cloud = cloud;
        refresh();
    }

    @Override
    public void setRecord(CloudVideo video) {
        record = video;
        refresh();
    }

    private void refresh() {
        // Before the view exists only the fields change; onCreateContentView refreshes them later.
        if (text != null) {
            text.setText(getString(cloud ? R.string.playback_tab_cloud_video : R.string.playback_tab_time_line)
                    + (record == null ? "" : " " + record));
        }
    }
}

/*
 * Covers live preview in PlayActivity and holds the setup helpers the other play tests import.
 * device and channels register a camera in DeviceDao and ChannelManager, start hands both to the
 * activity in a "previewData" bundle, and await, visible and click drive the main looper around
 * assertions. One test checks a four-channel camera's split, pause, sound, stream, PTZ and
 * per-window abilities. The other fills an empty window from the device's channels that are not
 * yet shown.
 */
package com.mm.android.easy4ip.devices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.uc.PlayWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityPreviewTest {

    /**
     * Saves the device in DeviceDao as well as returning it for the intent.
     */
    static Device device(String sn, int channels, boolean online) {
        Device device = new Device();
        device.setSN(sn);
        device.setDeviceName("Cam " + sn);
        device.setChannelCount(channels);
        device.setOnline(online);
        DeviceDao.getInstance().addDevice(device);
        return device;
    }

    /**
     * Registers count online channels numbered from 0 but returns only the first handed of them.
     * For example, channels("P2", 3, 1) registers ch0 to ch2 and returns [ch0], leaving two for
     * the empty-window popup.
     */
    static ArrayList<Channel> channels(String sn, int count, int handed) {
        ArrayList<Channel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Channel channel = new Channel();
            channel.setDeviceSN(sn);
            channel.setNum(i);
            channel.setName("ch" + i);
            channel.setOnline(true);
            ChannelManager.getInstance().addChannel(channel);
            if (i < handed) {
                list.add(channel);
            }
        }
        return list;
    }

    /**
     * The device and the channel list travel as Serializable extras inside one bundle under
     * "previewData".
     */
    static PlayActivity start(Device device, ArrayList<Channel> channels) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("channels", channels);
        Intent intent = new Intent().putExtra("previewData", bundle);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses a wall-clock deadline. Each round idles the main looper, then sleeps 10 ms to give
        // work on other threads time to post. The final assertTrue fails the test if the deadline
        // passes first.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean visible(PlayActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(PlayActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper so the click's posted work has run before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlineCameraPlaysLiveAndItsControlsChangeThePlayer() throws Exception {
        // Only channel 0 gets PTZ, talk and live-share abilities; channel 1 is used later to show
        // their absence.
        RemoteAlarmClient.getInstance().setChannelAbilities("P1", 0, "PTZ", "AudioTalk", "LiveShare");
        PlayActivity activity = start(device("P1", 4, true), channels("P1", 4, 4));
        await(() -> visible(activity, R.id.play_ptz_btn));
        PlayWindow window = activity.findViewById(R.id.play_playwindow);
        assertEquals(AppConstant.PLAY_MODE_PREVIEW, activity.getPlayPresenter().getPlayMode());
        // Each window plays its own channel's live source; the trailing 1 becomes 0 once the
        // stream button is pressed.
        assertEquals("live://P1/0/1", window.getSource(0));
        assertEquals("live://P1/3/1", window.getSource(3));
        assertTrue(activity.findViewById(R.id.play_btn).isSelected());
        assertEquals("ch0", ((TextView) activity.findViewById(R.id.title_center)).getText().toString());

        // Four channels fill a four-way split; one way shows four pages.
        assertEquals(4, window.getSplitNumber());
        assertFalse(visible(activity, R.id.channelpage_container));
        // The split button switches between the two split counts, 4 to 1 here and 1 to 4 in the
        // second test. At one split, the page indicator shows page 1 of 4.
        click(activity, R.id.play_split_btn);
        assertEquals(1, window.getSplitNumber());
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.channelpage_info)).getText().toString());

        click(activity, R.id.play_btn);
        assertFalse(window.isPlaying(0));
        assertFalse(activity.findViewById(R.id.play_btn).isSelected());
        click(activity, R.id.play_btn);
        assertTrue(window.isPlaying(0));

        click(activity, R.id.play_sound_btn);
        assertTrue(window.isAudioOpened(0));
        assertTrue(activity.findViewById(R.id.play_sound_btn).isSelected());

        click(activity, R.id.play_stream_btn);
        assertEquals("live://P1/0/0", window.getSource(0));
        assertTrue(activity.findViewById(R.id.play_stream_btn).isSelected());

        // Opens the PTZ popup; its first child sends "up" for P1 channel 0, which is read back
        // from RemoteAlarmClient. A second press of the PTZ button closes the popup and clears the
        // button.
        click(activity, R.id.play_ptz_btn);
        PopupWindow ptz = activity.ptzPopWindow;
        assertTrue(ptz.isShowing());
        ((ViewGroup) ptz.getContentView()).getChildAt(0).performClick();
        await(() -> "up".equals(RemoteAlarmClient.getInstance().getPtzOperation("P1", 0)));
        click(activity, R.id.play_ptz_btn);
        assertFalse(ptz.isShowing());
        assertFalse(activity.findViewById(R.id.play_ptz_btn).isSelected());

        // talk and live follow the selected window's channel: channel 1 has neither
        assertTrue(activity.findViewById(R.id.play_talk_btn).isEnabled() && visible(activity, R.id.play_live_btn));
        window.setSelectedWindow(1);
        // Both the window and the presenter are told of the selection; the talk and live controls
        // then follow channel 1's lack of abilities.
        activity.getPlayPresenter().onWindowSelected(1);
        await(() -> !activity.findViewById(R.id.play_talk_btn).isEnabled() && !visible(activity, R.id.play_live_btn));
    }

    @Test
    public void anEmptyWindowOffersTheDevicesOtherChannels() throws Exception {
        // Three channels are registered but only one is handed over, so the activity starts on a
        // single split.
        PlayActivity activity = start(device("P2", 3, true), channels("P2", 3, 1));
        PlayWindow window = activity.findViewById(R.id.play_playwindow);
        assertEquals(1, window.getSplitNumber());
        click(activity, R.id.play_split_btn);
        assertEquals(4, window.getSplitNumber());
        // Window 1 is empty after going to four splits. Clicking it opens deviceListPopWindow,
        // which lists the two channels not on screen, and position 1 (ch2) goes into window 1.
        activity.getPlayPresenter().onWindowClick(1);
        PopupWindow list = activity.deviceListPopWindow;
        assertTrue(list.isShowing());
        ListView channels = (ListView) ((ViewGroup) list.getContentView()).getChildAt(0);
        assertEquals(2, channels.getCount());
        channels.performItemClick(null, 1, 1);
        assertFalse(list.isShowing());
        assertEquals("live://P2/2/1", window.getSource(1));
    }
}

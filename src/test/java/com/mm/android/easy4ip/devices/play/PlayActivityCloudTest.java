/*
 * Checks the cloud-video list of an online camera in PlayActivity. addCloudVideo puts one-minute
 * SaasDeviceTiming records into RemoteAlarmClient's record module. The test then opens the screen
 * through PlayActivityPreviewTest's helpers, plays one entry and steps the date tab back and
 * forth. List access goes through PlayActivityPlaybackTest's records and title helpers.
 */
package com.mm.android.easy4ip.devices.play;

import static com.mm.android.easy4ip.devices.play.PlayActivityPlaybackTest.records;
import static com.mm.android.easy4ip.devices.play.PlayActivityPlaybackTest.title;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.await;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.channels;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.device;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.devices.play.fragment.CloudVideoFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.uc.PlayWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityCloudTest {

    /**
     * Creates a record on channel "0" lasting 60000 ms from start; it is added before the screen
     * opens, so the first list load includes it.
     */
    static void addCloudVideo(String sn, String id, long start) {
        RecordInfo record = new RecordInfo();
        record.setDeviceId(sn);
        record.setChannelId("0");
        record.setRecordId(id);
        record.setEventType(RecordInfo.RecordEventType.SaasDeviceTiming);
        record.setStartTime(start);
        record.setEndTime(start + 60000);
        RemoteAlarmClient.getRecordModule().addRecord(record);
    }

    @Test
    public void onlineDeviceListsTodaysCloudVideosByDateAndPlaysOne() throws Exception {
        // Both records start within the last two minutes, which puts them in today's list.
        long now = System.currentTimeMillis();
        addCloudVideo("C1", "c1", now - 120000);
        addCloudVideo("C1", "c2", now - 60000);
        PlayActivity activity = start(device("C1", 1, true), channels("C1", 1, 1));
        await(() -> activity.getCurrentFragment() instanceof CloudVideoFragment && records(activity).getCount() == 2);

        records(activity).performItemClick(null, 1, 1);
        await(() -> activity.getPlayPresenter().getPlayMode() == AppConstant.PLAY_MODE_CLOUD);
        PlayWindow window = activity.findViewById(R.id.play_playwindow);
        assertEquals("cloud://C1/0/c2", window.getSource(0));
        TextView bar = (TextView) ((Fragment) activity.getPlayBarView()).getView();
        assertTrue(bar.getText().toString().startsWith(activity.getString(R.string.playback_tab_cloud_video)));

        // the day before has no video; today's list comes back
        ViewGroup dateTab = activity.findViewById(R.id.play_cloud_date);
        // Child 0 of the date tab moves one day back, and child 2 moves one day forward.
        dateTab.getChildAt(0).performClick();
        await(() -> activity.findViewById(R.id.play_list_container).getVisibility() == View.VISIBLE
                && activity.getCurrentFragment().getView() != null);
        assertEquals(activity.getString(R.string.cloud_no_video), title(activity));
        assertEquals(0, records(activity).getCount());
        // Moving forward again returns to today, with both records listed.
        dateTab.getChildAt(2).performClick();
        await(() -> activity.getCurrentFragment().getView() != null && records(activity).getCount() == 2);
    }
}

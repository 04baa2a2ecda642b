/*
 * Exercises device-side playback in PlayActivity and supplies list helpers for the other play
 * tests. putFile stores a half-hour record file for a serial through INetSDK.PutRecordFile.
 * records and title read the list and header of the current fragment, loaded checks the progress
 * spinner, and dayCell finds a day in the calendar popup. The single test covers an offline camera
 * that opens straight on its timeline, date and calendar navigation, and an online camera moving
 * between cloud list, timeline and live view.
 */
package com.mm.android.easy4ip.devices.play;

import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.await;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.channels;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.click;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.device;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.start;
import static com.mm.android.easy4ip.devices.play.PlayActivityPreviewTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.easy4ip.devices.play.fragment.CloudVideoFragment;
import com.mm.android.easy4ip.devices.play.fragment.TimeLineFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.service.RemoteAlarmClient;
import com.mm.android.smartSignal.R;
import com.mm.uc.PlayWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityPlaybackTest {

    /** A file on the device at hour:00 to hour:30 of the day offset from today. */
    static void putFile(String sn, int dayOffset, int hour, String name) {
        // dayOffset counts days from today, so -1 is yesterday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        NET_RECORDFILE_INFO file = new NET_RECORDFILE_INFO();
        file.filename = name;
        file.starttime = time(day, hour, 0);
        file.endtime = time(day, hour, 30);
        INetSDK.PutRecordFile(sn, file);
    }

    static NET_TIME time(Calendar day, int hour, int minute) {
        NET_TIME time = new NET_TIME();
        time.dwYear = day.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 while NET_TIME counts from 1, hence the +1; no seconds are
        // set.
        time.dwMonth = day.get(Calendar.MONTH) + 1;
        time.dwDay = day.get(Calendar.DAY_OF_MONTH);
        time.dwHour = hour;
        time.dwMinute = minute;
        return time;
    }

    static ListView records(PlayActivity activity) {
        // Relies on the current fragment's root holding the title at child 0 and the list at child
        // 1; the tests use this for both TimeLineFragment and CloudVideoFragment.
        return (ListView) ((ViewGroup) activity.getCurrentFragment().getView()).getChildAt(1);
    }

    static String title(PlayActivity activity) {
        return ((TextView) ((ViewGroup) activity.getCurrentFragment().getView()).getChildAt(0)).getText().toString();
    }

    static boolean loaded(PlayActivity activity) {
        // The spinner is GONE once a load has finished.
        return activity.findViewById(R.id.loading_progress).getVisibility() == View.GONE;
    }

    static TextView dayCell(PopupWindow calendar, int day) {
        // Child 1 of the popup's content is the grid of day cells. The first cell whose text
        // equals the day number is returned; if none does, an AssertionError fails the test.
        ViewGroup days = (ViewGroup) ((ViewGroup) calendar.getContentView()).getChildAt(1);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = (TextView) days.getChildAt(i);
            if (String.valueOf(day).equals(cell.getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void deviceRecordsShowByDateAndCalendarAndPlayAlsoAfterLive() throws Exception {
        putFile("B1", 0, 10, "b1-today.dav");
        RecordInfo cloud = new RecordInfo();
        cloud.setDeviceId("B1");
        cloud.setChannelId("0");
        cloud.setRecordId("c1");
        cloud.setEventType(RecordInfo.RecordEventType.SaasDeviceAlarm);
        cloud.setStartTime(System.currentTimeMillis());
        cloud.setEndTime(System.currentTimeMillis());
        // Even with a cloud alarm record present, the offline camera must open on its device
        // timeline.
        RemoteAlarmClient.getRecordModule().addRecord(cloud);
        PlayActivity activity = start(device("B1", 1, false), channels("B1", 1, 1));
        // The offline camera opens in playback mode on the TimeLineFragment listing its one device
        // file, and the preview button is hidden.
        await(() -> activity.getCurrentFragment() instanceof TimeLineFragment && records(activity).getCount() == 1);
        assertEquals(AppConstant.PLAY_MODE_PLAYBACK, activity.getPlayPresenter().getPlayMode());
        assertFalse(visible(activity, R.id.preview_mode_btn));

        // Tapping the only file sets window 0's source. play_btn then pauses and resumes it, and
        // the button's selected state follows.
        records(activity).performItemClick(null, 0, 0);
        PlayWindow window = activity.findViewById(R.id.play_playwindow);
        assertEquals("record://B1/0/b1-today.dav", window.getSource(0));
        click(activity, R.id.play_btn);
        assertTrue(!window.isPlaying(0) && !activity.findViewById(R.id.play_btn).isSelected());
        click(activity, R.id.play_btn);
        assertTrue(window.isPlaying(0) && activity.findViewById(R.id.play_btn).isSelected());
        Fragment bar = (Fragment) activity.getPlayBarView();
        // The bar ends with the file's 10:00 to 10:30 span, formatted as hh:mm:ss.
        assertTrue(((TextView) bar.getView()).getText().toString().endsWith("10:00:00 - 10:30:00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_bar_container).getVisibility());

        // the previous day has none; back on today the cached list shows, not the device's new file
        View previous = ((ViewGroup) activity.findViewById(R.id.play_cloud_date)).getChildAt(0);
        View next = ((ViewGroup) activity.findViewById(R.id.play_cloud_date)).getChildAt(2);
        previous.performClick();
        await(() -> loaded(activity) && title(activity).endsWith(activity.getString(R.string.playback_no_record)));
        // This file is added while the previous day is shown. Back on today the list still has one
        // entry, so the earlier list is reused rather than fetched again.
        putFile("B1", 0, 12, "b1-later.dav");
        next.performClick();
        await(() -> records(activity).getCount() == 1);

        // the calendar marks today; another day chosen there switches the timeline
        ((ViewGroup) activity.findViewById(R.id.play_cloud_date)).getChildAt(1).performClick();
        // Child 1 of the date tab opens the calendar popup.
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today's cell turns blue once the calendar has loaded, hence the wait.
        await(() -> dayCell(calendar, today).getCurrentTextColor() == Color.BLUE);
        // Picks day 1, or day 2 when today is the 1st, so the chosen day is never today.
        int other = today == 1 ? 2 : 1;
        dayCell(calendar, other).performClick();
        assertTrue(!calendar.isShowing());
        // The popup closes and the timeline reloads for the picked day, which has no files.
        // getCurrentDate ends in the zero-padded day, e.g. "-02" for day 2.
        await(() -> loaded(activity) && title(activity).startsWith(activity.getCurrentDate()));
        assertEquals(0, records(activity).getCount());
        assertTrue(activity.getCurrentDate().endsWith(String.format("-%02d", other)));

        // an online device: the cloud list of the previous day, then that day's timeline
        putFile("B2", 0, 10, "b2-today.dav");
        // The online camera opens on the cloud list. The two playback_mode_btn presses around a
        // step back leave it on a TimeLineFragment whose title begins with the current date and a
        // space.
        PlayActivity online = start(device("B2", 1, true), channels("B2", 1, 1));
        await(() -> online.getCurrentFragment() instanceof CloudVideoFragment);
        click(online, R.id.playback_mode_btn);
        ViewGroup dateTab = online.findViewById(R.id.play_cloud_date);
        dateTab.getChildAt(0).performClick();
        click(online, R.id.playback_mode_btn);
        await(() -> online.getCurrentFragment() instanceof TimeLineFragment && loaded(online)
                && title(online).startsWith(online.getCurrentDate() + " "));
        // Forward to today shows b2-today.dav, and going back and forward again still shows
        // exactly one entry.
        dateTab.getChildAt(2).performClick();
        await(() -> loaded(online) && records(online).getCount() == 1);
        dateTab.getChildAt(0).performClick();
        dateTab.getChildAt(2).performClick();
        await(() -> loaded(online) && records(online).getCount() == 1);

        // a record plays, Live, and a record tapped then plays again in playback
        records(online).performItemClick(null, 0, 0);
        // preview_mode_btn switches to live mode while a record is playing.
        click(online, R.id.preview_mode_btn);
        assertEquals(AppConstant.PLAY_MODE_PREVIEW, online.getPlayPresenter().getPlayMode());
        // Tapping the record again while live returns to playback mode and rebuilds the play bar
        // with the file's span.
        records(online).performItemClick(null, 0, 0);
        await(() -> online.getPlayPresenter().getPlayMode() == AppConstant.PLAY_MODE_PLAYBACK
                && ((Fragment) online.getPlayBarView()).getView() != null);
        assertTrue(((TextView) ((Fragment) online.getPlayBarView()).getView()).getText().toString().endsWith("10:00:00 - 10:30:00"));
    }
}

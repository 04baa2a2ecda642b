/*
 * Shows the device's records for one day, under a title with the day and whether the query failed
 * or found nothing. A tap plays the record through the playback helper, passing whether the screen
 * is already in playback mode so that it switches modes only when needed.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.view.TimeLineListView;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.smartSignal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The timeline: the device's records of one day, in time order.
 */
public class TimeLineFragment extends RecordListFragment implements TimeLineListView {
    /** Null until a date is set: the screen's date. */
    private Date date;
    /**
     * Whether the screen is already in playback mode, handed to the helper when a record is
     * tapped.
     */
    private boolean playback;
    /**
     * The last device query code; only 20000 counts as success in the title.
     */
    private int resultCode = 20000;

    @Override
    public void setDate(Date date) {
        this.date = date;
        refresh();
    }

    @Override
    public void clearRecords() {
        showRecords(null);
    }

    @Override
    public void resetTimeLine() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void setPlaybackState(boolean playback) {
        this.playback = playback;
    }

    @Override
    public void setRecords(List<CloudVideo> records, int deviceCode, int cloudCode) {
        // Only the device code is kept; cloudCode is not used here.
        resultCode = deviceCode;
        showRecords(records);
    }

    /** Only a day with records turns to landscape. */
    public boolean canSwitchLandscape() {
        return !records.isEmpty();
    }

    @Override
    protected String getTitle() {
        // Without a set date, the title uses the screen's current date text.
        String day = date == null ? ((PlayActivity) getActivity()).getCurrentDate()
                : new SimpleDateFormat("yyyy-MM-dd").format(date);
        // Any code other than 20000, for example a failed load's arg1, titles the day as failed
        // even when the list is empty.
        if (resultCode != 20000) {
            return day + " " + getString(R.string.playback_query_failed);
        }
        return records.isEmpty() ? day + " " + getString(R.string.playback_no_record) : day;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter().getPlaybackHelper().play(records.get(position), playback);
    }
}

/*
 * Shows the cloud list's videos, titled with a no-video text when the day is empty, and plays a
 * tapped video through the presenter's cloud helper.
 */
package com.mm.android.easy4ip.devices.play.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.devices.play.view.CloudVideoListView;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.smartSignal.R;

import java.util.List;

/**
 * The channel's cloud videos of one day.
 */
public class CloudVideoFragment extends RecordListFragment implements CloudVideoListView {

    @Override
    public void clearCloudRecords() {
        // Clearing is showing a null list, which empties the records and refreshes the title.
        showRecords(null);
    }

    @Override
    public void setCloudRecords(List<CloudVideo> videos) {
        showRecords(videos);
    }

    /** Only a list with videos turns to landscape. */
    public boolean canRotateLandscape() {
        return !records.isEmpty();
    }

    @Override
    protected String getTitle() {
        // The title is blank whenever there are videos to show.
        return records.isEmpty() ? getString(R.string.cloud_no_video) : "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes records directly, since that list backs the adapter.
        presenter().getCloudHelper().play(records.get(position));
    }
}

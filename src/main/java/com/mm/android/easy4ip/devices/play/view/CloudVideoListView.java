/*
 * Receives a day's cloud recordings as CloudVideo items, or a call to clear them.
 */
package com.mm.android.easy4ip.devices.play.view;

import com.mm.android.logic.utility.CloudVideo;

import java.util.List;

/**
 * The list of a day's cloud videos.
 */
public interface CloudVideoListView {
    void clearCloudRecords();

    void setCloudRecords(List<CloudVideo> videos);
}

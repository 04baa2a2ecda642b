/*
 * Takes a cloud-or-device flag and the CloudVideo record whose times the bar shows.
 */
package com.mm.android.easy4ip.devices.play.view;

import com.mm.android.logic.utility.CloudVideo;

/**
 * The bar over the window in playback: the playing record's time span.
 */
public interface PlayBarView {
    void setCloudMode(boolean cloud);

    void setRecord(CloudVideo video);
}

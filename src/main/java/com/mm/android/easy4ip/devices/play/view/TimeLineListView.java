/*
 * Receives a day through setDate and that day's records as CloudVideo items with two int codes,
 * deviceCode and cloudCode.
 */
package com.mm.android.easy4ip.devices.play.view;

import com.mm.android.logic.utility.CloudVideo;

import java.util.Date;
import java.util.List;

/**
 * The timeline of a day's device records.
 */
public interface TimeLineListView {
    void setDate(Date date);

    void clearRecords();

    void resetTimeLine();

    void setPlaybackState(boolean playback);

    void setRecords(List<CloudVideo> records, int deviceCode, int cloudCode);
}

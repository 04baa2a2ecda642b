/*
 * Describes one playable record and derives from its device, channel and id a source string that
 * serves as its identity. equals and hashCode both compare only that string, so two objects with
 * different times but the same source are equal.
 */
package com.mm.android.logic.utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One record of a channel, on the device or in the cloud: its id, its time span (epoch
 * milliseconds) and the source the play window opens.
 */
public class CloudVideo implements Serializable {
    private String deviceSN;
    private int channelNum;
    private String recordId;
    private long startTime;
    private long endTime;
    private boolean cloud;

    public CloudVideo(String deviceSN, int channelNum, String recordId, long startTime, long endTime, boolean cloud) {
        this.deviceSN = deviceSN;
        this.channelNum = channelNum;
        this.recordId = recordId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.cloud = cloud;
    }

    public String getSource() {
        return (cloud ? "cloud://" : "record://") + deviceSN + "/" + channelNum + "/" + recordId;
    }

    /** "HH:mm:ss - HH:mm:ss" */
    @Override
    public String toString() {
        // A new formatter on each call, with the default zone and locale, so both times show in
        // the phone's local clock.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(startTime)) + " - " + format.format(new Date(endTime));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloudVideo && getSource().equals(((CloudVideo) o).getSource());
    }

    @Override
    public int hashCode() {
        return getSource().hashCode();
    }
}

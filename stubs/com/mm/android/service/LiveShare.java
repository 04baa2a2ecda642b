package com.mm.android.service;

/**
 * Part of the RemoteAlarmClient stand-in (the cloud client): one live share of a device channel,
 * with its id, link and end time (epoch milliseconds).
 */
public class LiveShare {
    private final long id;
    private final String deviceSN;
    private final int channel;
    private final String link;
    private long endTime;

    LiveShare(long id, String deviceSN, int channel, String link, long endTime) {
        this.id = id;
        this.deviceSN = deviceSN;
        this.channel = channel;
        this.link = link;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getChannel() {
        return channel;
    }

    public String getLink() {
        return link;
    }

    public long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

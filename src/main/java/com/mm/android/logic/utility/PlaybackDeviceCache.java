package com.mm.android.logic.utility;

import com.mm.android.logic.db.Channel;

import java.util.ArrayList;

/**
 * The record files read from a channel's device for one day.
 */
public class PlaybackDeviceCache {
    private final Channel channel;
    private final ArrayList<CloudVideo> records;

    public PlaybackDeviceCache(Channel channel, ArrayList<CloudVideo> records) {
        this.channel = channel;
        this.records = records;
    }

    public Channel getChannel() {
        return channel;
    }

    public ArrayList<CloudVideo> getRecords() {
        return records;
    }
}

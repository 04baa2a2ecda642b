/*
 * Bundles a channel, a day and that day's device record list into one value whose final fields are
 * set once in the constructor.
 */
package com.mm.android.logic.utility;

import com.mm.android.logic.db.Channel;

import java.util.ArrayList;

/**
 * The record files read from a channel's device for one day ("yyyy-MM-dd").
 */
public class PlaybackDeviceCache {
    private final Channel channel;
    private final String date;
    private final ArrayList<CloudVideo> records;

    public PlaybackDeviceCache(Channel channel, String date, ArrayList<CloudVideo> records) {
        this.channel = channel;
        this.date = date;
        // Keeps the caller's list itself, not a copy, so changes made through getRecords or by the
        // caller show on both sides.
        this.records = records;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<CloudVideo> getRecords() {
        return records;
    }
}

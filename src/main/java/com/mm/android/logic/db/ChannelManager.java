/*
 * Stores and reads channel rows in the shared database, keyed by device serial and channel number,
 * through one shared instance. getChannelName builds on getChannel, and both writers go straight
 * to the table.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Channels of the stored devices, kept in the local database.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the channel, replacing a stored channel of the same device and number.
     */
    public void addChannel(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("device_sn", channel.getDeviceSN());
        values.put("num", channel.getNum());
        values.put("name", channel.getName());
        values.put("online", channel.isOnline() ? 1 : 0);
        values.put("ability", channel.getAbility());
        // CONFLICT_REPLACE swaps the whole row, so the table's password and password_flag columns,
        // which are not put here, become null when a channel is stored again.
        db().insertWithOnConflict(DBHelper.TABLE_CHANNEL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * null when the device has no stored channel of that number.
     */
    public Channel getChannel(String deviceSn, int channelNum) {
        // Android's SQLite rejects null selection arguments, so a null serial returns null before
        // any query runs.
        if (deviceSn == null) {
            return null;
        }
        // The number is bound as text; the num column's INTEGER affinity converts it for the
        // comparison, so channel 3 matches the row whose num is 3.
        Cursor cursor = db().query(DBHelper.TABLE_CHANNEL, null, "device_sn = ? AND num = ?",
                new String[]{deviceSn, String.valueOf(channelNum)}, null, null, null);
        try {
            // The primary key allows at most one row, so only the first is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Channel channel = new Channel();
            channel.setDeviceSN(cursor.getString(cursor.getColumnIndexOrThrow("device_sn")));
            channel.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
            channel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            // Any stored value other than 1 reads as offline.
            channel.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow("online")) == 1);
            channel.setAbility(cursor.getString(cursor.getColumnIndexOrThrow("ability")));
            return channel;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored name of the channel, or "" when the channel is not stored.
     */
    public String getChannelName(String deviceSn, int channelNum) {
        Channel channel = getChannel(deviceSn, channelNum);
        // Never returns null: "" for a missing channel or for a stored null name.
        return channel == null || channel.getName() == null ? "" : channel.getName();
    }

    public void setChannelName(String deviceSn, int channelNum, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Changes an existing row only; nothing is inserted for an unknown channel.
        db().update(DBHelper.TABLE_CHANNEL, values, "device_sn = ? AND num = ?",
                new String[]{deviceSn, String.valueOf(channelNum)});
    }
}

/*
 * Keeps the rows of DBHelper's device table in step with Device objects. addDevice writes a whole
 * row from a Device, and the update methods change single columns of the row matched by serial.
 * Every read goes through query, which turns each cursor row back into a Device. One shared
 * instance asks DBHelper for the writable database on each call. Channel and accessory rows in
 * other tables are touched only by updateChannelPassword and deleteDevice, which match them by
 * device_sn and parent_sn.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices in the local database, looked up by serial number.
 */
public class DeviceDao {

    /**
     * Built when the class loads; every caller shares this one instance, which holds no state of
     * its own.
     */
    private static final DeviceDao INSTANCE = new DeviceDao();

    public static DeviceDao getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched anew for each statement rather than kept in a field, so the DAO holds no database
     * reference of its own between calls.
     */
    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the device, replacing a stored device of the same serial.
     */
    public void addDevice(Device device) {
        ContentValues values = new ContentValues();
        values.put("sn", device.getSN());
        values.put("device_name", device.getDeviceName());
        values.put("device_type", device.getDeviceType());
        values.put("channel_count", device.getChannelCount());
        values.put("cover_mode", device.getDevCoverMode());
        values.put("cover_path", device.getDevCoverPath());
        values.put("platform", device.getDevPlatform());
        values.put("is_shared", device.getIsShared());
        // Stored as 1 or 0; query reads it back with == 1, so any other stored value comes back as
        // offline.
        values.put("online", device.isOnline() ? 1 : 0);
        values.put("ability", device.getAbility());
        // When the conflict rule fires, SQLite deletes the old row whole before inserting. Columns
        // this method does not put, such as password and password_flag, then take their column
        // defaults again.
        db().insertWithOnConflict(DBHelper.TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored device (kind 0, the one kind the callers ask for).
     */
    public List<Device> getDevices(int kind) {
        // Reads every row with no selection and no order, so the list order is whatever SQLite
        // returns; kind plays no part in the query.
        return query(null, null);
    }

    /**
     * null when no device of that serial is stored.
     */
    public Device getDeviceBySN(String sn) {
        // Returns before querying, so no null is ever passed as a selection argument.
        if (sn == null) {
            return null;
        }
        List<Device> devices = query("sn = ?", new String[]{sn});
        // If several rows share the serial, the first row the cursor yields is returned.
        return devices.isEmpty() ? null : devices.get(0);
    }

    /**
     * Same lookup as getDeviceBySN; the device id is its serial number.
     */
    public Device getDevice(String deviceId) {
        return getDeviceBySN(deviceId);
    }

    /**
     * Stores the (already encrypted) video password of the device and its flag.
     */
    public void updateDevicePassword(String password, int flag, String sn) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("password_flag", flag);
        // An unknown serial matches no row and nothing changes; the returned row count is not
        // read.
        db().update(DBHelper.TABLE_DEVICE, values, "sn = ?", new String[]{sn});
    }

    /**
     * Stores the same password and flag on every channel of the device.
     */
    public void updateChannelPassword(String password, int flag, String sn) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        values.put("password_flag", flag);
        db().update(DBHelper.TABLE_CHANNEL, values, "device_sn = ?", new String[]{sn});
    }

    public void updateDeviceName(String sn, String name) {
        ContentValues values = new ContentValues();
        values.put("device_name", name);
        db().update(DBHelper.TABLE_DEVICE, values, "sn = ?", new String[]{sn});
    }

    /**
     * Removes the device with its channels and accessories.
     */
    public void deleteDevice(String sn) {
        // Three separate deletes run in this order: the device row, then its channel rows by
        // device_sn, then its accessory rows by parent_sn. Each runs whether or not the earlier
        // one matched anything.
        db().delete(DBHelper.TABLE_DEVICE, "sn = ?", new String[]{sn});
        db().delete(DBHelper.TABLE_CHANNEL, "device_sn = ?", new String[]{sn});
        db().delete(DBHelper.TABLE_AP_INFO, "parent_sn = ?", new String[]{sn});
    }

    /**
     * Stores the cover mode (AppConstant.COVER_MODE_*) of the device.
     */
    public void updateCoverMode(String sn, int mode) {
        ContentValues values = new ContentValues();
        values.put("cover_mode", mode);
        db().update(DBHelper.TABLE_DEVICE, values, "sn = ?", new String[]{sn});
    }

    private List<Device> query(String where, String[] args) {
        List<Device> devices = new ArrayList<>();
        // Null columns selects every column; a null where and args, as getDevices passes, selects
        // every row.
        Cursor cursor = db().query(DBHelper.TABLE_DEVICE, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Device device = new Device();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing;
                // a NULL value reads as null through getString and as 0 through getInt.
                device.setSN(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
                device.setDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("device_name")));
                device.setDeviceType(cursor.getString(cursor.getColumnIndexOrThrow("device_type")));
                device.setChannelCount(cursor.getInt(cursor.getColumnIndexOrThrow("channel_count")));
                device.setDevCoverMode(cursor.getInt(cursor.getColumnIndexOrThrow("cover_mode")));
                device.setDevCoverPath(cursor.getString(cursor.getColumnIndexOrThrow("cover_path")));
                device.setDevPlatform(cursor.getInt(cursor.getColumnIndexOrThrow("platform")));
                device.setIsShared(cursor.getInt(cursor.getColumnIndexOrThrow("is_shared")));
                device.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow("online")) == 1);
                device.setAbility(cursor.getString(cursor.getColumnIndexOrThrow("ability")));
                devices.add(device);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws part
            // way through.
            cursor.close();
        }
        return devices;
    }
}

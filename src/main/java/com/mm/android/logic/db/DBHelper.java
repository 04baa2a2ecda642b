/*
 * Opens the app's single SQLite file and creates its five tables the first time that file is
 * opened. The managers and DAOs each fetch the writable database through the static instance.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one local database: devices, channels, access points (gateway accessories) and the two
 * kinds of alarm messages. Created from Easy4ipApplication.onCreate; the DAOs reach it through
 * getInstance().
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "easy4ip.db";
    /**
     * onCreate runs only when the file does not exist yet, so a schema change for installed apps
     * needs a higher version and matching work in onUpgrade.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_CHANNEL = "channel";
    public static final String TABLE_AP_INFO = "ap_info";
    public static final String TABLE_GENERAL_ALARM = "general_alarm_message";
    public static final String TABLE_AP_ALARM = "ap_alarm_message";

    /**
     * null until init runs, so every caller of getInstance depends on init having been called
     * first.
     */
    private static DBHelper instance;

    public static synchronized void init(Context context) {
        // The application context is kept so that the static helper holds no screen; calling init
        // again replaces the instance.
        instance = new DBHelper(context.getApplicationContext());
    }

    public static synchronized DBHelper getInstance() {
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Devices are keyed by serial. channel and ap_info use two-column keys of parent serial
        // plus own number or serial, and the DAOs' replace-on-conflict inserts rely on these keys.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (sn TEXT PRIMARY KEY, device_name TEXT, device_type TEXT,"
                + " channel_count INTEGER, cover_mode INTEGER, cover_path TEXT, platform INTEGER, is_shared INTEGER,"
                + " password TEXT, password_flag INTEGER, ability TEXT, online INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (device_sn TEXT, num INTEGER, name TEXT,"
                + " password TEXT, password_flag INTEGER, ability TEXT, online INTEGER, PRIMARY KEY (device_sn, num))");
        db.execSQL("CREATE TABLE " + TABLE_AP_INFO + " (parent_sn TEXT, ap_sn TEXT, ap_name TEXT, ap_type TEXT,"
                + " ap_state TEXT, PRIMARY KEY (parent_sn, ap_sn))");
        // Both alarm tables use id as primary key; the accessory table adds gateway_id and
        // ap_type, and its device_id holds the accessory serial.
        db.execSQL("CREATE TABLE " + TABLE_GENERAL_ALARM + " (id INTEGER PRIMARY KEY, device_id TEXT, device_name TEXT,"
                + " alarm_type TEXT, alarm_time TEXT, has_linkage INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_AP_ALARM + " (id INTEGER PRIMARY KEY, gateway_id TEXT, device_id TEXT, ap_type TEXT,"
                + " device_name TEXT, alarm_type TEXT, alarm_time TEXT, has_linkage INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

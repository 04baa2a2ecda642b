package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored device alarms, keyed by alarm id.
 */
public class GeneralAlarmMessageDao {

    private static final GeneralAlarmMessageDao INSTANCE = new GeneralAlarmMessageDao();

    public static GeneralAlarmMessageDao getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the alarms; an alarm already stored under the same id is replaced.
     */
    public void saveAlarms(List<GeneralAlarmMessage> alarms) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (GeneralAlarmMessage alarm : alarms) {
                ContentValues values = new ContentValues();
                values.put("id", alarm.getAlarmMessageId());
                values.put("device_id", alarm.getAlarmDeviceId());
                values.put("device_name", alarm.getAlarmDeviceName());
                values.put("alarm_type", alarm.getAlarmType());
                values.put("alarm_time", alarm.getAlarmTime());
                values.put("has_linkage", alarm.getHasLinkage());
                db.insertWithOnConflict(DBHelper.TABLE_GENERAL_ALARM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored alarm of the device with the largest id, or null.
     */
    public GeneralAlarmMessage getLatestAlarm(String deviceSn) {
        List<GeneralAlarmMessage> alarms = query("device_id = ?", new String[]{deviceSn}, "1");
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * The device's stored alarms of day "yyyy-MM-dd" (local time), largest id first.
     */
    public List<GeneralAlarmMessage> getAlarmsOfDay(String deviceSn, String day) {
        return query("device_id = ? AND alarm_time BETWEEN ? AND ?",
                new String[]{deviceSn, day + " 00:00:00", day + " 23:59:59"}, null);
    }

    public void deleteByDeviceSn(String deviceSn) {
        db().delete(DBHelper.TABLE_GENERAL_ALARM, "device_id = ?", new String[]{deviceSn});
    }

    public void deleteByIds(List<Long> ids) {
        SQLiteDatabase db = db();
        for (Long id : ids) {
            db.delete(DBHelper.TABLE_GENERAL_ALARM, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private List<GeneralAlarmMessage> query(String where, String[] args, String limit) {
        List<GeneralAlarmMessage> alarms = new ArrayList<>();
        Cursor cursor = db().query(DBHelper.TABLE_GENERAL_ALARM, null, where, args, null, null, "id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                GeneralAlarmMessage alarm = new GeneralAlarmMessage();
                alarm.setAlarmMessageId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                alarm.setAlarmDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
                alarm.setAlarmDeviceName(cursor.getString(cursor.getColumnIndexOrThrow("device_name")));
                alarm.setAlarmType(cursor.getString(cursor.getColumnIndexOrThrow("alarm_type")));
                alarm.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow("alarm_time")));
                alarm.setHasLinkage(cursor.getInt(cursor.getColumnIndexOrThrow("has_linkage")));
                alarms.add(alarm);
            }
        } finally {
            cursor.close();
        }
        return alarms;
    }
}

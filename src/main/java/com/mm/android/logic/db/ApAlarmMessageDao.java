package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored accessory alarms, keyed by alarm id; an accessory is named by its gateway serial and its
 * own serial.
 */
public class ApAlarmMessageDao {

    private static final ApAlarmMessageDao INSTANCE = new ApAlarmMessageDao();

    public static ApAlarmMessageDao getInstance() {
        return INSTANCE;
    }

    private SQLiteDatabase db() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    /**
     * Stores the alarms; an alarm already stored under the same id is replaced.
     */
    public void saveAlarms(List<ApAlarmMessage> alarms) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ApAlarmMessage alarm : alarms) {
                ContentValues values = new ContentValues();
                values.put("id", alarm.getAlarmMessageId());
                values.put("gateway_id", alarm.getAccessoryGatewayId());
                values.put("ap_id", alarm.getAlarmDeviceId());
                values.put("ap_type", alarm.getApType());
                values.put("device_name", alarm.getAlarmDeviceName());
                values.put("alarm_type", alarm.getAlarmType());
                values.put("alarm_time", alarm.getAlarmTime());
                values.put("has_linkage", alarm.getHasLinkage());
                db.insertWithOnConflict(DBHelper.TABLE_AP_ALARM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored alarm of the accessory with the largest id, or null.
     */
    public ApAlarmMessage getLatestAlarm(String gatewaySn, String apSn) {
        List<ApAlarmMessage> alarms = query("gateway_id = ? AND ap_id = ?", new String[]{gatewaySn, apSn}, "1");
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * The accessory's stored alarms of day "yyyy-MM-dd" (local time), largest id first.
     */
    public List<ApAlarmMessage> getAlarmsOfDay(String gatewaySn, String apSn, String day) {
        return query("gateway_id = ? AND ap_id = ? AND alarm_time BETWEEN ? AND ?",
                new String[]{gatewaySn, apSn, day + " 00:00:00", day + " 23:59:59"}, null);
    }

    public void deleteByAp(String gatewaySn, String apSn) {
        db().delete(DBHelper.TABLE_AP_ALARM, "gateway_id = ? AND ap_id = ?", new String[]{gatewaySn, apSn});
    }

    public void deleteByIds(List<Long> ids) {
        SQLiteDatabase db = db();
        for (Long id : ids) {
            db.delete(DBHelper.TABLE_AP_ALARM, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    private List<ApAlarmMessage> query(String where, String[] args, String limit) {
        List<ApAlarmMessage> alarms = new ArrayList<>();
        Cursor cursor = db().query(DBHelper.TABLE_AP_ALARM, null, where, args, null, null, "id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                ApAlarmMessage alarm = new ApAlarmMessage();
                alarm.setAlarmMessageId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                alarm.setAccessoryGatewayId(cursor.getString(cursor.getColumnIndexOrThrow("gateway_id")));
                alarm.setAlarmDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("ap_id")));
                alarm.setApType(cursor.getString(cursor.getColumnIndexOrThrow("ap_type")));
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

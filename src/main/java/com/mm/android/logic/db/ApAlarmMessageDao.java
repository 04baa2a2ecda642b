/*
 * Supplies the accessory-alarm table's extra columns to BaseAlarmMessageDao and adds lookups and
 * deletion by gateway serial plus accessory serial. The accessory serial is held in device_id.
 */
package com.mm.android.logic.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Stored accessory alarms, keyed by alarm id; an accessory is named by its gateway serial and its
 * own serial (device_id).
 */
public class ApAlarmMessageDao extends BaseAlarmMessageDao<ApAlarmMessage> {

    private static final ApAlarmMessageDao INSTANCE = new ApAlarmMessageDao();

    public static ApAlarmMessageDao getInstance() {
        return INSTANCE;
    }

    private ApAlarmMessageDao() {
        super(DBHelper.TABLE_AP_ALARM);
    }

    @Override
    ApAlarmMessage newAlarm() {
        return new ApAlarmMessage();
    }

    @Override
    void putColumns(ApAlarmMessage alarm, ContentValues values) {
        // Only the two extra columns; the base class has already put the common ones.
        values.put("gateway_id", alarm.getAccessoryGatewayId());
        values.put("ap_type", alarm.getApType());
    }

    @Override
    void readColumns(Cursor cursor, ApAlarmMessage alarm) {
        alarm.setAccessoryGatewayId(cursor.getString(cursor.getColumnIndexOrThrow("gateway_id")));
        alarm.setApType(cursor.getString(cursor.getColumnIndexOrThrow("ap_type")));
    }

    /**
     * The stored alarm of the accessory with the largest id, or null.
     */
    public ApAlarmMessage getLatestAlarm(String gatewaySn, String apSn) {
        // Limit "1" on the base query's id DESC order returns the single alarm with the largest
        // id.
        List<ApAlarmMessage> alarms = query("gateway_id = ? AND device_id = ?", new String[]{gatewaySn, apSn}, "1");
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * The accessory's stored alarms of day "yyyy-MM-dd" (local time), largest id first.
     */
    public List<ApAlarmMessage> getAlarmsOfDay(String gatewaySn, String apSn, String day) {
        // Comparing as text works because alarm_time has the fixed-width "yyyy-MM-dd HH:mm:ss"
        // form, so string order equals time order. Both ends are inclusive, so day D covers D
        // 00:00:00 through D 23:59:59.
        return query("gateway_id = ? AND device_id = ? AND alarm_time BETWEEN ? AND ?",
                new String[]{gatewaySn, apSn, day + " 00:00:00", day + " 23:59:59"}, null);
    }

    public void deleteByAp(String gatewaySn, String apSn) {
        // Deletes every alarm of that accessory in one statement; when no rows match, nothing is
        // deleted.
        db().delete(DBHelper.TABLE_AP_ALARM, "gateway_id = ? AND device_id = ?", new String[]{gatewaySn, apSn});
    }
}

/*
 * Device alarms in the general alarm table, read and written through the table-bound helpers of
 * BaseAlarmMessageDao. For each row it reads, the base class builds the object through newAlarm.
 * One shared instance serves all callers.
 */
package com.mm.android.logic.db;

import java.util.List;

/**
 * Stored device alarms, keyed by alarm id.
 */
public class GeneralAlarmMessageDao extends BaseAlarmMessageDao<GeneralAlarmMessage> {

    private static final GeneralAlarmMessageDao INSTANCE = new GeneralAlarmMessageDao();

    public static GeneralAlarmMessageDao getInstance() {
        return INSTANCE;
    }

    private GeneralAlarmMessageDao() {
        super(DBHelper.TABLE_GENERAL_ALARM);
    }

    /**
     * Gives the base class an empty GeneralAlarmMessage to fill for each row.
     */
    @Override
    GeneralAlarmMessage newAlarm() {
        return new GeneralAlarmMessage();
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
        // BETWEEN compares the stored text, which orders correctly because the fixed-width pattern
        // sorts like time. A row at 12:30:05 lies between 00:00:00 and 23:59:59 of the same day,
        // while any row of the next day sorts after the upper bound.
        return query("device_id = ? AND alarm_time BETWEEN ? AND ?",
                new String[]{deviceSn, day + " 00:00:00", day + " 23:59:59"}, null);
    }

    public void deleteByDeviceSn(String deviceSn) {
        db().delete(DBHelper.TABLE_GENERAL_ALARM, "device_id = ?", new String[]{deviceSn});
    }
}

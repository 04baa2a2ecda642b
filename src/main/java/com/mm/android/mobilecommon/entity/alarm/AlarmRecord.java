/*
 * Describes one accessory alarm as an unchanging value, built in one constructor call with no
 * setters. time stays in UTC; TimeUtils.toLocalTime turns it into phone time, e.g. 02:00:00 UTC
 * shows as 10:00:00 in a UTC+8 zone.
 */
package com.mm.android.mobilecommon.entity.alarm;

/**
 * One accessory alarm as the cloud reports it; time is UTC, "yyyy-MM-dd HH:mm:ss".
 */
public class AlarmRecord {

    private long id;
    private String name;
    private String alarmType;
    private String time;
    private boolean linkage;

    public AlarmRecord(long id, String name, String alarmType, String time, boolean linkage) {
        this.id = id;
        this.name = name;
        this.alarmType = alarmType;
        this.time = time;
        this.linkage = linkage;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getTime() {
        return time;
    }

    /** Whether the alarm set off a linked action (a recording or a siren). */
    public boolean hasLinkage() {
        return linkage;
    }
}

/*
 * Common fields of both alarm kinds, written and read column by column by BaseAlarmMessageDao.
 * Subclasses add their own fields, and the matching DAO subclass maps them. Serializable so a
 * message can be passed whole.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * What every alarm message holds. alarmDeviceId is the device serial for a device alarm and the
 * accessory serial for an accessory alarm; alarmTime is local time, "yyyy-MM-dd HH:mm:ss".
 */
public abstract class BaseAlarmMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as the table's id primary key, so saving another message with the same id replaces
     * the stored one.
     */
    private long alarmMessageId;
    private String alarmDeviceId;
    private String alarmDeviceName;
    private String alarmType;
    /**
     * Its fixed-width format lets ApAlarmMessageDao compare times as text.
     */
    private String alarmTime;
    /**
     * Stored unchanged in the integer has_linkage column.
     */
    private int hasLinkage;

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public String getAlarmDeviceName() {
        return alarmDeviceName;
    }

    public void setAlarmDeviceName(String alarmDeviceName) {
        this.alarmDeviceName = alarmDeviceName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getHasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(int hasLinkage) {
        this.hasLinkage = hasLinkage;
    }
}

/*
 * Carries one record between query and playback code as a serializable bean. Which of recordId and
 * fileName is set depends on where the record lives, and eventType tells what made it.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * One video record of a device channel: a cloud record (with its id) or a file on the device
 * (with its file name). Times are in milliseconds.
 */
public class RecordInfo implements Serializable {

    /**
     * A fixed value keeps serialized instances readable for as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * What made a record; the description is the name the cloud and the query params use.
     */
    public enum RecordEventType {
        /**
         * The description, not the constant name, is the text to send:
         * SaasDeviceAlarm.getDescription() is "alarm" while its name() is "SaasDeviceAlarm".
         */
        SaasDeviceAll("all"),
        SaasDeviceTiming("timing"),
        SaasDeviceAlarm("alarm");

        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private String recordId;
    private String deviceId;
    private String channelId;
    private long startTime;
    private long endTime;
    /**
     * Null until set; nothing here derives it from the other fields.
     */
    private RecordEventType eventType;
    private String fileName;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

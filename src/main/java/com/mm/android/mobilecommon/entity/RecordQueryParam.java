/*
 * Collects the inputs of one record query in a mutable bean that the caller fills through setters
 * before handing it on. Numbers left unset stay 0 and strings stay null.
 */
package com.mm.android.mobilecommon.entity;

/**
 * What a record query asks for: the records of one device channel between two times (in
 * milliseconds), of one event type ("all" or a {@link RecordInfo.RecordEventType} description),
 * or the one record with recordId; pageSize records a page.
 */
public class RecordQueryParam {

    private String deviceId;
    private String channelId;
    private String recordId;
    private long startTime;
    private long endTime;
    /**
     * Holds the text form, so an enum type is stored as its description, e.g.
     * RecordInfo.RecordEventType.SaasDeviceTiming as "timing".
     */
    private String eventType;
    private int platform;
    /**
     * Count of records per page; stays 0 until setPageSize is called.
     */
    private int pageSize;
    private int queryCount;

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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }
}

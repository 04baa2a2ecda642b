package com.mm.android.service;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud client's record module ({@link RemoteAlarmClient#getRecordModule()}): it
 * keeps the cloud records of each device in memory and answers queries from them. An event type
 * of "" or "all" takes records of every type. A device the cloud keeps nothing for is refused with
 * {@link #DEVICE_NOT_FOUND}. The timeout is not needed in memory.
 */
public class RecordModule {

    public static final int DEVICE_NOT_FOUND = 30003;

    private final Map<String, List<RecordInfo>> records = new HashMap<>();

    /**
     * The cloud starts keeping records for a device.
     */
    public synchronized void addDevice(String deviceId) {
        if (!records.containsKey(deviceId)) {
            records.put(deviceId, new ArrayList<RecordInfo>());
        }
    }

    /**
     * A record is uploaded to the cloud.
     */
    public synchronized void addRecord(RecordInfo record) {
        addDevice(record.getDeviceId());
        records.get(record.getDeviceId()).add(record);
    }

    /**
     * The device's record with this id, or null when it has none of that type.
     */
    public synchronized RecordInfo queryRecordById(String deviceId, String recordId, String eventType, int timeout) throws BusinessException {
        for (RecordInfo record : recordsOf(deviceId)) {
            if (record.getRecordId().equals(recordId) && ofType(record, eventType)) {
                return record;
            }
        }
        return null;
    }

    /**
     * The records of the params' device channel and event type that overlap its start..end, in
     * order of start time, at most pageSize of them when pageSize is set.
     */
    public synchronized List<RecordInfo> queryRecordList(RecordQueryParam params, int timeout) throws BusinessException {
        List<RecordInfo> found = new ArrayList<>();
        for (RecordInfo record : recordsOf(params.getDeviceId())) {
            if (record.getChannelId().equals(params.getChannelId()) && ofType(record, params.getEventType())
                    && record.getEndTime() >= params.getStartTime() && record.getStartTime() <= params.getEndTime()) {
                int i = found.size();
                while (i > 0 && found.get(i - 1).getStartTime() > record.getStartTime()) {
                    i--;
                }
                found.add(i, record);
            }
        }
        return params.getPageSize() > 0 && found.size() > params.getPageSize() ? found.subList(0, params.getPageSize()) : found;
    }

    /**
     * For dayNum days from currentDate (yyyyMMdd) on: whether the channel holds a record of the
     * event type on that day.
     */
    public synchronized boolean[] queryRecordDays(String deviceId, String channelId, int currentDate, int dayNum, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        List<RecordInfo> deviceRecords = recordsOf(deviceId);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(currentDate / 10000, currentDate / 100 % 100 - 1, currentDate % 100);
        boolean[] days = new boolean[dayNum];
        for (int i = 0; i < dayNum; i++) {
            long dayStart = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            for (RecordInfo record : deviceRecords) {
                if (record.getChannelId().equals(channelId) && ofType(record, eventType.getDescription())
                        && record.getEndTime() >= dayStart && record.getStartTime() < day.getTimeInMillis()) {
                    days[i] = true;
                }
            }
        }
        return days;
    }

    public boolean[] queryRecordDaysByType(String deviceId, String channelId, int currentDate, int dayNum, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        return queryRecordDays(deviceId, channelId, currentDate, dayNum, eventType, timeout);
    }

    /**
     * Whether the channel holds a record of the event type that overlaps beginTime..endTime.
     */
    public synchronized boolean checkRecordExists(String channelId, long beginTime, long endTime, String deviceId, String eventType, int timeout) throws BusinessException {
        for (RecordInfo record : recordsOf(deviceId)) {
            if (record.getChannelId().equals(channelId) && ofType(record, eventType)
                    && record.getEndTime() >= beginTime && record.getStartTime() <= endTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether every record id in files is a record of the channel and event type.
     */
    public synchronized boolean checkRecordFiles(List files, String deviceId, String channelId, String eventType, int timeout) throws BusinessException {
        List<RecordInfo> deviceRecords = recordsOf(deviceId);
        for (Object id : files) {
            boolean found = false;
            for (RecordInfo record : deviceRecords) {
                found |= record.getRecordId().equals(id) && record.getChannelId().equals(channelId) && ofType(record, eventType);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private List<RecordInfo> recordsOf(String deviceId) throws BusinessException {
        List<RecordInfo> deviceRecords = records.get(deviceId);
        if (deviceRecords == null) {
            throw new BusinessException(DEVICE_NOT_FOUND, 0, "device " + deviceId + " unknown");
        }
        return deviceRecords;
    }

    private static boolean ofType(RecordInfo record, String eventType) {
        return eventType == null || eventType.isEmpty() || RecordInfo.RecordEventType.SaasDeviceAll.getDescription().equals(eventType)
                || record.getEventType().getDescription().equals(eventType);
    }
}

package com.mm.android.service;

import com.mm.android.mobilecommon.entity.alarm.AlarmRecord;
import com.mm.android.mobilecommon.entity.things.ThingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud account, record, alarm and device-command client: it keeps the cloud's
 * state in memory and computes its answers from what was put in. Tests seed it through its own
 * methods; production code never does.
 */
public class RemoteAlarmClient {

    private static final RemoteAlarmClient INSTANCE = new RemoteAlarmClient();

    public static RemoteAlarmClient getInstance() {
        return INSTANCE;
    }

    // The signed-in user's id; 0 while nobody is signed in.
    private long userId;

    public long getUserId() {
        return userId;
    }

    // Detect settings of each device channel, by "sn/channel".
    private final Map<String, ThingsInfo> detectSettings = new HashMap<>();

    /**
     * A copy of the channel's detect settings; fails for a channel the cloud holds none for.
     */
    public synchronized ThingsInfo getDetectSettings(String sn, String channel) {
        ThingsInfo info = detectSettings.get(sn + "/" + channel);
        if (info == null) {
            throw new IllegalArgumentException("no detect settings for " + sn + "/" + channel);
        }
        ThingsInfo copy = new ThingsInfo();
        copy.setSensitivity(info.getSensitivity());
        copy.setScore(info.getScore());
        copy.setSleepTime(info.getSleepTime());
        return copy;
    }

    /**
     * Motion detect: score 0 to 100, sleep time in seconds (0 or more); false and nothing stored
     * otherwise.
     */
    public synchronized boolean setMotionDetect(String sn, String channel, int score, int sleepTime) {
        if (score < 0 || score > 100 || sleepTime < 0) {
            return false;
        }
        ThingsInfo info = detectSettingsOf(sn, channel);
        info.setScore(score);
        info.setSleepTime(sleepTime);
        return true;
    }

    /**
     * Mobile detect: sensitivity 1 to 6; false and nothing stored otherwise.
     */
    public synchronized boolean setMobileDetectSensitivity(String sn, String channel, int sensitivity) {
        if (sensitivity < 1 || sensitivity > 6) {
            return false;
        }
        detectSettingsOf(sn, channel).setSensitivity(sensitivity);
        return true;
    }

    private ThingsInfo detectSettingsOf(String sn, String channel) {
        ThingsInfo info = detectSettings.get(sn + "/" + channel);
        if (info == null) {
            info = new ThingsInfo();
            detectSettings.put(sn + "/" + channel, info);
        }
        return info;
    }

    // ---- accessory alarms ----

    /** A gateway accessory the cloud does not know. */
    public static final int ERROR_ACCESSORY_UNKNOWN = 30001;
    /** An alarm id the accessory does not have. */
    public static final int ERROR_ALARM_UNKNOWN = 30002;

    /** Alarms of each known accessory, keyed by gateway serial + "/" + accessory serial. */
    private final Map<String, List<AlarmRecord>> accessoryAlarms = new HashMap<>();
    private long nextAccessoryAlarmId = 1;

    /**
     * A new alarm of accessory apId of gateway gatewayId at utcTime ("yyyy-MM-dd HH:mm:ss", UTC);
     * the accessory becomes known. Returns the id the cloud gave the alarm.
     */
    public synchronized long addAccessoryAlarm(String gatewayId, String apId, String name, String alarmType,
                                               String utcTime, boolean linkage) {
        long id = nextAccessoryAlarmId++;
        List<AlarmRecord> records = accessoryAlarms.get(gatewayId + "/" + apId);
        if (records == null) {
            records = new ArrayList<>();
            accessoryAlarms.put(gatewayId + "/" + apId, records);
        }
        records.add(new AlarmRecord(id, name, alarmType, utcTime, linkage));
        return id;
    }

    /**
     * Up to count alarms of the accessory from beginTime to endTime (UTC, both included), largest
     * id first; an id above 0 continues after that alarm (smaller ids only).
     */
    public synchronized List<AlarmRecord> queryAccessoryAlarms(String gatewayId, String apId, String beginTime, String endTime,
                                                               long id, int count, int timeout) throws BusinessException {
        List<AlarmRecord> records = new ArrayList<>(alarmsOf(gatewayId, apId));
        Collections.sort(records, new Comparator<AlarmRecord>() {
            @Override
            public int compare(AlarmRecord a, AlarmRecord b) {
                return Long.compare(b.getId(), a.getId());
            }
        });
        List<AlarmRecord> found = new ArrayList<>();
        for (AlarmRecord record : records) {
            if (found.size() == count) {
                break;
            }
            if ((id <= 0 || record.getId() < id)
                    && record.getTime().compareTo(beginTime) >= 0 && record.getTime().compareTo(endTime) <= 0) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * Removes the accessory's alarms of ids; if one of them is not the accessory's, nothing is
     * removed and the request is refused.
     */
    public synchronized void deleteAccessoryAlarms(String gatewayId, String apId, List<Long> ids, int timeout) throws BusinessException {
        List<AlarmRecord> records = alarmsOf(gatewayId, apId);
        List<AlarmRecord> toRemove = new ArrayList<>();
        for (Long id : ids) {
            AlarmRecord match = null;
            for (AlarmRecord record : records) {
                if (record.getId() == id) {
                    match = record;
                }
            }
            if (match == null) {
                throw new BusinessException(ERROR_ALARM_UNKNOWN, id.intValue(), "alarm " + id + " unknown");
            }
            toRemove.add(match);
        }
        records.removeAll(toRemove);
    }

    /**
     * The alarms of a known accessory; an unknown one is refused.
     */
    private List<AlarmRecord> alarmsOf(String gatewayId, String apId) throws BusinessException {
        String key = gatewayId + "/" + apId;
        List<AlarmRecord> records = accessoryAlarms.get(key);
        if (records == null) {
            throw new BusinessException(ERROR_ACCESSORY_UNKNOWN, 0, "accessory " + key + " unknown");
        }
        return records;
    }
}

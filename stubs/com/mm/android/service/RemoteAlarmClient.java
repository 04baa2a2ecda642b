package com.mm.android.service;

import com.mm.android.mobilecommon.entity.things.ThingsInfo;

import java.util.HashMap;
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
}

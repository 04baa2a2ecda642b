package com.mm.android.service;

import android.net.Uri;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.mobilecommon.entity.alarm.AlarmRecord;
import com.mm.android.mobilecommon.entity.things.ThingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** The signed-in user's id (see the user module); 0 while nobody is signed in. */
    public long getUserId() {
        return USER_MODULE.getUserId();
    }

    private static final DeviceModule DEVICE_MODULE = new DeviceModule();

    public static DeviceModule getDeviceModule() {
        return DEVICE_MODULE;
    }

    private static final RecordModule RECORD_MODULE = new RecordModule();

    private static final UserModule USER_MODULE = new UserModule();

    public static RecordModule getRecordModule() {
        return RECORD_MODULE;
    }

    public static UserModule getUserModule() {
        return USER_MODULE;
    }

    // Abilities of each device channel ("PTZ", "LiveShare", "AudioTalk"), by "sn/channel".
    private final Map<String, Set<String>> channelAbilities = new HashMap<>();
    // The last PTZ operation sent to each channel, by "sn/channel".
    private final Map<String, String> ptzOperations = new HashMap<>();
    // Live shares by id.
    private final Map<Long, LiveShare> liveShares = new HashMap<>();
    private long nextShareId = 1;

    public synchronized void setChannelAbilities(String sn, int channel, String... abilities) {
        channelAbilities.put(sn + "/" + channel, new HashSet<>(Arrays.asList(abilities)));
    }

    /** A copy of the channel's abilities; none for a channel the cloud does not know. */
    public synchronized Set<String> getChannelAbilities(String sn, int channel) {
        Set<String> abilities = channelAbilities.get(sn + "/" + channel);
        return abilities == null ? new HashSet<String>() : new HashSet<>(abilities);
    }

    public synchronized void controlPtz(String sn, int channel, String operation) {
        ptzOperations.put(sn + "/" + channel, operation);
    }

    public synchronized String getPtzOperation(String sn, int channel) {
        return ptzOperations.get(sn + "/" + channel);
    }

    /** The channel's share that has not ended, or null. */
    public synchronized LiveShare getLiveShare(String sn, int channel) {
        for (LiveShare share : liveShares.values()) {
            if (share.getDeviceSN().equals(sn) && share.getChannel() == channel
                    && share.getEndTime() > System.currentTimeMillis()) {
                return share;
            }
        }
        return null;
    }

    public synchronized LiveShare getLiveShareById(long id) {
        return liveShares.get(id);
    }

    /** Shares the channel until endTime, in place of a share it had. */
    public synchronized LiveShare createLiveShare(String sn, int channel, long endTime) {
        LiveShare old = getLiveShare(sn, channel);
        if (old != null) {
            liveShares.remove(old.getId());
        }
        long id = nextShareId++;
        LiveShare share = new LiveShare(id, sn, channel, "https://example.com/live/" + id, endTime);
        liveShares.put(id, share);
        return share;
    }

    /** false for a share that does not exist or an end that is past. */
    public synchronized boolean setLiveShareEndTime(long id, long endTime) {
        LiveShare share = liveShares.get(id);
        if (share == null || endTime <= System.currentTimeMillis()) {
            return false;
        }
        share.setEndTime(endTime);
        return true;
    }

    public synchronized boolean closeLiveShare(long id) {
        return liveShares.remove(id) != null;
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
    private static final int ERROR_ALARM_UNKNOWN = 30002;

    /**
     * Up to count alarms of the accessory from beginTime to endTime (UTC, both included), largest
     * id first; an id above 0 continues after that alarm (smaller ids only).
     */
    public synchronized List<AlarmRecord> queryAccessoryAlarms(String gatewayId, String apId, String beginTime, String endTime,
                                                               long id, int count, int timeout) throws BusinessException {
        List<AlarmRecord> records = alarmsOf(gatewayId, apId);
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
        }
        Easy4IpComponentApi.instance().removeAlarms(ids);
    }

    /**
     * The alarms of a known accessory, as the cloud's alarm store (Easy4IpComponentApi) holds
     * them; an unknown one is refused.
     */
    private List<AlarmRecord> alarmsOf(String gatewayId, String apId) throws BusinessException {
        String key = gatewayId + "/" + apId;
        List<AlarmRecord> records = Easy4IpComponentApi.instance().getAccessoryAlarms(gatewayId, apId);
        if (records == null) {
            throw new BusinessException(ERROR_ACCESSORY_UNKNOWN, 0, "accessory " + key + " unknown");
        }
        return records;
    }

    // ---- device Wi-Fi ----

    /** A device the cloud reaches no network of (offline, or never seen). */
    public static final int ERROR_DEVICE_UNREACHABLE = 30101;

    /** Networks each device sees, by serial; their passwords by serial + "/" + SSID; the one each device is on. */
    private final Map<String, List<WlanInfo>> deviceWlans = new HashMap<>();
    private final Map<String, String> wlanPasswords = new HashMap<>();
    private final Map<String, String> currentWlans = new HashMap<>();

    /**
     * Puts a network in the device's reach (replacing one of the same SSID); password is the one
     * that joins it.
     */
    public synchronized void putDeviceWlan(String sn, WlanInfo wlanInfo, String password) {
        List<WlanInfo> wlans = deviceWlans.get(sn);
        if (wlans == null) {
            wlans = new ArrayList<>();
            deviceWlans.put(sn, wlans);
        }
        WlanInfo old = findWlan(wlans, wlanInfo.getWlanSSID());
        if (old != null) {
            wlans.remove(old);
        }
        wlans.add(wlanInfo);
        wlanPasswords.put(sn + "/" + wlanInfo.getWlanSSID(), password);
    }

    /** The networks the device sees, strongest first. */
    public synchronized List<WlanInfo> getDeviceWlanList(String sn) throws BusinessException {
        List<WlanInfo> wlans = new ArrayList<>(wlansOf(sn));
        Collections.sort(wlans, new Comparator<WlanInfo>() {
            @Override
            public int compare(WlanInfo a, WlanInfo b) {
                return b.getWlanQuality() - a.getWlanQuality();
            }
        });
        return wlans;
    }

    /** The network the device is on, null when it is on none. */
    public synchronized WlanInfo getDeviceCurrentWlan(String sn) throws BusinessException {
        return findWlan(wlansOf(sn), currentWlans.get(sn));
    }

    /**
     * The device joins the network when the password is the network's; false otherwise (also for
     * a network out of its reach), and the device stays where it was.
     */
    public synchronized boolean connectDeviceWlan(String sn, String ssid, String password) throws BusinessException {
        if (findWlan(wlansOf(sn), ssid) == null || !wlanPasswords.get(sn + "/" + ssid).equals(password)) {
            return false;
        }
        currentWlans.put(sn, ssid);
        return true;
    }

    private List<WlanInfo> wlansOf(String sn) throws BusinessException {
        List<WlanInfo> wlans = deviceWlans.get(sn);
        if (wlans == null) {
            throw new BusinessException(ERROR_DEVICE_UNREACHABLE, 0, "device " + sn + " unreachable");
        }
        return wlans;
    }

    private static WlanInfo findWlan(List<WlanInfo> wlans, String ssid) {
        for (WlanInfo wlan : wlans) {
            if (wlan.getWlanSSID().equals(ssid)) {
                return wlan;
            }
        }
        return null;
    }

    // ---- device cover ----

    /** Cover mode (AppConstant.COVER_MODE_*) of each device, by serial. */
    private final Map<String, Integer> coverModes = new HashMap<>();

    public synchronized void setDeviceCoverMode(String sn, int mode) {
        coverModes.put(sn, mode);
    }

    /** The stored cover mode, or -1 when none was set. */
    public synchronized int getDeviceCoverMode(String sn) {
        Integer mode = coverModes.get(sn);
        return mode == null ? -1 : mode;
    }

    /** Where a picture taken or picked for the cloud is written (the app's cache folder). */
    public Uri getOutputUri() {
        return Uri.fromFile(new File(Easy4ipApplication.getInstance().getCacheDir(), "output.jpg"));
    }

    private static final UserService USER_SERVICE = new UserService();
    private static final AccountService ACCOUNT_SERVICE = new AccountService();

    public static UserService getUserService() {
        return USER_SERVICE;
    }

    public static AccountService getAccountService() {
        return ACCOUNT_SERVICE;
    }
}

package com.mm.android.service;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud client's device commands (RemoteAlarmClient.getDeviceModule()): the
 * devices bound to the account with their names, on/off settings per channel and accessory, the
 * accounts each is shared with and the firmware waiting for it, all in memory. A call about a
 * device the account does not hold fails with DEVICE_NOT_FOUND.
 */
public class DeviceModule {

    public static final int DEVICE_NOT_FOUND = 3005;

    private static class CloudDevice {
        final Map<Integer, String> names = new HashMap<>();
        final Map<String, Boolean> settings = new HashMap<>();
        final Set<String> sharedWith = new HashSet<>();
        String newFirmware;
    }

    private final Map<String, CloudDevice> devices = new HashMap<>();

    /** Binds a device to the account. */
    public synchronized void addDevice(String sn, String name) {
        CloudDevice device = new CloudDevice();
        device.names.put(-1, name);
        devices.put(sn, device);
    }

    public synchronized boolean hasDevice(String sn) {
        return devices.containsKey(sn);
    }

    public synchronized void shareDevice(String sn, String account) throws BusinessException {
        find(sn).sharedWith.add(account);
    }

    /** Makes a firmware version available to the device. */
    public synchronized void releaseFirmware(String sn, String version) throws BusinessException {
        find(sn).newFirmware = version;
    }


    /** A setting never set is off. */
    public synchronized boolean getSetting(String sn, int channel, String name, int timeout) throws BusinessException {
        Boolean on = find(sn).settings.get(channel + "/" + name);
        return on != null && on;
    }

    public synchronized void setSetting(String sn, int channel, String name, boolean on, int timeout) throws BusinessException {
        find(sn).settings.put(channel + "/" + name, on);
    }

    /** An accessory's setting; ap "" stands for every accessory of the device. */
    public synchronized boolean getApConfig(String sn, String ap, String type, int timeout) throws BusinessException {
        Boolean on = find(sn).settings.get("ap:" + ap + "/" + type);
        return on != null && on;
    }

    public synchronized void setApConfig(String sn, String ap, String type, boolean on, int timeout) throws BusinessException {
        find(sn).settings.put("ap:" + ap + "/" + type, on);
    }

    public synchronized boolean isShared(String sn, int timeout) throws BusinessException {
        return !find(sn).sharedWith.isEmpty();
    }

    public synchronized boolean hasUpgrade(String sn, int timeout) throws BusinessException {
        return find(sn).newFirmware != null;
    }

    /** Installs the waiting firmware. */
    public synchronized void upgrade(String sn, int timeout) throws BusinessException {
        find(sn).newFirmware = null;
    }

    public synchronized void reboot(String sn, int timeout) throws BusinessException {
        find(sn);
    }

    /** Renames the device (channel -1) or one of its channels. */
    public synchronized void rename(String sn, int channel, String name, int timeout) throws BusinessException {
        find(sn).names.put(channel, name);
    }

    public synchronized String getName(String sn, int channel) throws BusinessException {
        return find(sn).names.get(channel);
    }

    public synchronized void deleteDevice(String sn, int timeout) throws BusinessException {
        find(sn);
        devices.remove(sn);
    }

    private CloudDevice find(String sn) throws BusinessException {
        CloudDevice device = devices.get(sn);
        if (device == null) {
            throw new BusinessException(DEVICE_NOT_FOUND, 0, "device not found: " + sn);
        }
        return device;
    }
}

/*
 * Holds one eagerly created instance for the whole process, so the device info outlives any single
 * activity and persists between flows until overwritten; nothing in it is synchronized.
 */
package com.mm.android.easy4ip.devices.adddevices.cache;

/**
 * What the add-device flow knows of the device being added, shared by its steps.
 */
public class AddDeviceCache {

    private static final AddDeviceCache INSTANCE = new AddDeviceCache();

    /**
     * final, so every step gets the same DeviceInfo object and sees values set by the others.
     */
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public static AddDeviceCache instance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static class DeviceInfo {
        private String deviceSN;

        public String getDeviceSN() {
            return deviceSN;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }
    }
}

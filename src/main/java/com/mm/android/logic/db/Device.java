/*
 * Plain record of one device of the account, as kept in the device table and keyed by its serial.
 * Its fields are set and read one by one. Channels and accessories point back to a device through
 * its serial.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * A device of the account, as stored in the local database. Passed between screens as a
 * Serializable extra.
 */
public class Device implements Serializable {

    /**
     * Fixed, so a serialized Device stays readable by other builds as long as its fields remain
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The device table's primary key; Channel and ApInfo refer to a device by this value.
     */
    private String sn;
    private String deviceName;
    /** Kind of device, see the TYPE_* values in DeviceHelper. */
    private String deviceType;
    private int channelCount;
    /** One of AppConstant.COVER_MODE_*. */
    private int devCoverMode;
    private String devCoverPath;
    private int devPlatform;
    /** 1 when the device was shared with this account, 0 for its own devices. */
    private int isShared;
    private boolean online;
    /** What the device can do, comma separated names such as "StorageSafe,WhiteLight". */
    private String ability;

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }
}

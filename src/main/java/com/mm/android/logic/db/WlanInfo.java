/*
 * Describes one scanned network as an unchanging value. The constructor sets all four fields and
 * there are no setters, so an instance keeps its values wherever it is handed or serialized.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * One Wi-Fi network as a device sees it: its SSID, signal quality (0-100), authentication mode
 * and encryption algorithm (both 0 for an open network).
 */
public class WlanInfo implements Serializable {

    private String wlanSSID;
    private int wlanQuality;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public WlanInfo(String wlanSSID, int wlanQuality, int wlanAuthMode, int wlanEncrAlgr) {
        this.wlanSSID = wlanSSID;
        this.wlanQuality = wlanQuality;
        this.wlanAuthMode = wlanAuthMode;
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public String getWlanSSID() {
        return wlanSSID;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }
}

/*
 * Plain record of one device channel: its device's serial, number, name, online flag and ability
 * list. ChannelManager stores it with device serial and number as the key.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * One video channel of a device, numbered from 0.
 */
public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceSN;
    /**
     * Together with deviceSN, forms the channel table's primary key.
     */
    private int num;
    private String name;
    /**
     * Stored as 1 or 0 in the online column.
     */
    private boolean online;
    /** What the channel can do, comma separated names such as "ZoomFocus,SmartTrack". */
    private String ability;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

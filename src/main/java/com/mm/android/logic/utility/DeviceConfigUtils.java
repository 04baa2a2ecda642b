/*
 * Keeps per-channel and per-device switches in one private SharedPreferences file. Each value sits
 * under a key made of a setting prefix, the serial and, for channel settings, the channel number.
 * Getters return a default for keys never written, and setters write through apply. Only the
 * tracking support check looks elsewhere: it asks DeviceDao for the stored device and DeviceHelper
 * for the ability.
 */
package com.mm.android.logic.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.share.helper.DeviceHelper;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceDao;

/**
 * Per-device settings kept on the phone.
 */
public class DeviceConfigUtils {

    private static final String PREFS_NAME = "device_config";

    /**
     * Looked up from the application on every call, so callers need no Context of their own.
     */
    private static SharedPreferences prefs() {
        return Easy4ipApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached detection sensitivity of a channel; 0 when none is cached.
     */
    public static int getSensitivity(String sn, int channelNum) {
        // Serial "ABC" and channel 0 give the key "sensitivity_ABC_0"; getter and setter must
        // build the same key.
        return prefs().getInt("sensitivity_" + sn + "_" + channelNum, 0);
    }

    public static void saveSensitivity(String sn, int channelNum, int sensitivity) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        prefs().edit().putInt("sensitivity_" + sn + "_" + channelNum, sensitivity).apply();
    }

    /**
     * Whether the channel's live view can be shared, as last loaded from the cloud; false before.
     */
    public static boolean isLiveSupported(String sn, int channelNum) {
        return prefs().getBoolean("live_" + sn + "_" + channelNum, false);
    }

    public static void setLiveSupported(String sn, int channelNum, boolean supported) {
        prefs().edit().putBoolean("live_" + sn + "_" + channelNum, supported).apply();
    }

    /**
     * Whether the channel has PTZ, as last loaded from the cloud; false before.
     */
    public static boolean isPtzSupported(String sn, int channelNum) {
        return prefs().getBoolean("ptz_" + sn + "_" + channelNum, false);
    }

    public static void setPtzSupported(String sn, int channelNum, boolean supported) {
        prefs().edit().putBoolean("ptz_" + sn + "_" + channelNum, supported).apply();
    }

    /**
     * Whether the stored channel (or, with none stored, the device) has the "SmartTrack" ability.
     */
    public static boolean isTrackingSupported(String sn, int channelNum) {
        Device device = DeviceDao.getInstance().getDeviceBySN(sn);
        // A serial with no stored device gives false without calling hasAbility.
        return device != null
                && DeviceHelper.hasAbility(device, ChannelManager.getInstance().getChannel(sn, channelNum), "SmartTrack");
    }

    /**
     * The cached smart tracking switch of a channel; off when none is cached.
     */
    public static boolean isTrackingOpen(String sn, int channelNum) {
        return prefs().getBoolean("tracking_" + sn + "_" + channelNum, false);
    }

    public static void setTrackingOpen(String sn, int channelNum, boolean open) {
        prefs().edit().putBoolean("tracking_" + sn + "_" + channelNum, open).apply();
    }

    public static void setBreathingLightOpen(String sn, boolean open) {
        // Keyed by serial alone, so the switch is one value for the whole device.
        prefs().edit().putBoolean("breathing_light_" + sn, open).apply();
    }
}

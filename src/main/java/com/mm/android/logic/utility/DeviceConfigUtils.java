package com.mm.android.logic.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.easy4ip.Easy4ipApplication;

/**
 * Per-device settings kept on the phone.
 */
public class DeviceConfigUtils {

    private static final String PREFS_NAME = "device_config";

    private static SharedPreferences prefs() {
        return Easy4ipApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached detection sensitivity of a channel; 0 when none is cached.
     */
    public static int getSensitivity(String sn, int channelNum) {
        return prefs().getInt("sensitivity_" + sn + "_" + channelNum, 0);
    }

    public static void saveSensitivity(String sn, int channelNum, int sensitivity) {
        prefs().edit().putInt("sensitivity_" + sn + "_" + channelNum, sensitivity).apply();
    }
}

package com.mm.android.easy4ip.devices.adddevices.navigation;

import android.app.Activity;

/**
 * Moves the add-device flow between its steps. The flow's host activity registers itself while it
 * lives; every step reaches it through these static calls.
 */
public class AddDeviceNavigation {

    private static Activity host;

    public static void attachHost(Activity activity) {
        host = activity;
    }

    public static void detachHost(Activity activity) {
        if (host == activity) {
            host = null;
        }
    }

    /**
     * Closes the whole add-device flow.
     */
    public static void exitAddDevice() {
        if (host != null) {
            host.finish();
        }
    }
}

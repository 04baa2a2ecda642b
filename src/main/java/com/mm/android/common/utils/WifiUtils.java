/*
 * Reads the connectivity and Wi-Fi system services on every call without caching, and every
 * failure path returns an empty string rather than null.
 */
package com.mm.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi state.
 */
public class WifiUtils {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * The SSID of the Wi-Fi network the phone is connected to, without the quotes Android adds;
     * empty when it is not on Wi-Fi.
     */
    public static String getCurrentSsid(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // The active network must itself be a connected Wi-Fi; any other active network counts as
        // not on Wi-Fi.
        if (network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        // Uses the application context, so the Wi-Fi manager is not tied to the caller's activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // Strips every double quote: "Home" with quotes becomes Home, and a name that itself
        // contains quotes loses them too.
        String ssid = info.getSSID().replace("\"", "");
        // The placeholder Android reports when the name is not available to the app is treated
        // like no Wi-Fi.
        return UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }
}

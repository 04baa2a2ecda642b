/*
 * Passes debug messages straight to Android's Log.d under the caller's tag.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

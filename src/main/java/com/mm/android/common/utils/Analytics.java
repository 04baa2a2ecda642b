package com.mm.android.common.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events, written to the log. An event's duration is measured between its start and end.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static synchronized void onEventStart(Context context, String event) {
        STARTS.put(event, SystemClock.elapsedRealtime());
    }

    public static synchronized void onEventEnd(Context context, String event) {
        Long start = STARTS.remove(event);
        if (start != null) {
            Log.i(TAG, event + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}

/*
 * Logs to logcat under one tag and keeps start times in one static map keyed by name, shared by
 * pages and events, so a page and an event with the same name pair up with each other's start. The
 * methods touching the map are synchronized because it is a plain HashMap.
 */
package com.mm.android.common.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events, written to the log. A page duration is measured between two calls with the same
 * name (the page's start and stop); an event's duration between its start and end.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static void onEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static synchronized void onPageDuration(Context context, String page) {
        // remove serves as the toggle: the first call finds nothing and stores the start; the
        // second removes it and logs, e.g. a start at 1000 ms and a second call at 3500 ms logs
        // "page 2500ms".
        Long start = STARTS.remove(page);
        if (start == null) {
            STARTS.put(page, SystemClock.elapsedRealtime());
        } else {
            Log.i(TAG, page + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static synchronized void onEventStart(Context context, String event) {
        // A second start before the end overwrites the earlier time.
        STARTS.put(event, SystemClock.elapsedRealtime());
    }

    public static synchronized void onEventEnd(Context context, String event) {
        Long start = STARTS.remove(event);
        // An end with no stored start logs nothing; elapsedRealtime is not affected by wall-clock
        // changes.
        if (start != null) {
            Log.i(TAG, event + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}

/*
 * Converts between epoch milliseconds, local time text and UTC time text, all in one fixed
 * pattern. Every method builds its own formatter through format and differs only in the zones it
 * parses and prints with.
 */
package com.mm.android.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as "yyyy-MM-dd HH:mm:ss" strings, in local time unless a name says UTC.
 */
public class TimeUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A fresh SimpleDateFormat per call avoids sharing its mutable state between threads;
     * Locale.US keeps digits and separators the same whatever the phone's language.
     */
    private static SimpleDateFormat format(TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    /**
     * Milliseconds since the epoch of a local time; 0 when the text is not such a time.
     */
    public static long parseMillis(String localTime) {
        try {
            // The phone's zone decides the result, so the same text gives different milliseconds
            // on phones in different zones.
            return format(TimeZone.getDefault()).parse(localTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The local time of a moment given in epoch milliseconds.
     */
    public static String formatLocal(long millis) {
        return format(TimeZone.getDefault()).format(new Date(millis));
    }

    /**
     * The same moment as a UTC time; text that is not a time is given back unchanged.
     */
    public static String toUtcTime(String localTime) {
        return convert(localTime, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /**
     * The same moment as a local time; text that is not a time is given back unchanged.
     */
    public static String toLocalTime(String utcTime) {
        return convert(utcTime, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    private static String convert(String time, TimeZone from, TimeZone to) {
        try {
            // Parses in the source zone and prints in the target zone. In a UTC+8 default zone,
            // local 10:00:00 becomes 02:00:00 UTC, and local 06:00:00 becomes 22:00:00 of the day
            // before.
            return format(to).format(format(from).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}

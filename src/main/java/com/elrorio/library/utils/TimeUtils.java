/*
 * Formats epoch milliseconds as dates and second counts as clock-style durations, with fixed
 * Locale.CHINA formatting.
 */
package com.elrorio.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * yyyy-MM-dd; 0 means no date and gives "".
     */
    public static String format(long millis) {
        // 0 returns an empty string instead of the epoch date.
        return millis == 0 ? "" : format(millis, "yyyy-MM-dd");
    }

    public static String format(long millis, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Seconds to mm:ss.
     */
    public static String formatDuration(long seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds to mm:ss, or H:mm:ss from an hour on.
     */
    public static String formatLongDuration(long seconds) {
        if (seconds < 3600) {
            return formatDuration(seconds);
        }
        // Example: 3725 seconds gives 1, 2 and 5, so the result is 1:02:05.
        return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}

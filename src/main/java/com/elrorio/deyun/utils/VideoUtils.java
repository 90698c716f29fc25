package com.elrorio.deyun.utils;

import java.util.Locale;

public class VideoUtils {

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05". Minutes are not wrapped into hours, so
     * 3725000 gives "62:05"; negative values count as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

/*
 * Gives today's date as text by formatting the current clock time with the shared pattern.
 */
package com.elrorio.deyun.utils;

import com.elrorio.library.utils.TimeUtils;

/**
 * 日期
 */
public class DateUtil {
    // 签到日期格式，与服务器返回的签到日期一致
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 今天，如 2021-06-01
     */
    public static String getCurrentDate() {
        return TimeUtils.format(System.currentTimeMillis(), DATE_PATTERN);
    }
}

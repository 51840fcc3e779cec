/*
 * Turns server timestamps, given as decimal strings of seconds, into absolute or relative Chinese
 * text in the default time zone.
 */
package com.zenrolio.mobile.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示；接口返回的时间为秒级时间戳字符串
 */
public class TimeUtils {

    private static String format(long millis, String pattern) {
        // Creates a new formatter on each call, because a SimpleDateFormat must not be shared
        // across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getCurrentTimeInString() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    // 秒级时间戳转为 yyyy-MM-dd HH:mm，不是时间戳时原样返回
    public static String getDateTime(String time) {
        try {
            return format(Long.parseLong(time) * 1000, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return time;
        }
    }

    // 刚刚 / N分钟前 / N小时前，一天以上显示日期时间
    public static String getShowTime(String time) {
        long seconds;
        try {
            seconds = System.currentTimeMillis() / 1000 - Long.parseLong(time);
        } catch (NumberFormatException e) {
            return time;
        }
        // Examples: 150 seconds ago gives 2分钟前 and 7200 gives 2小时前. A future time makes seconds
        // negative and gives 刚刚.
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        return getDateTime(time);
    }
}

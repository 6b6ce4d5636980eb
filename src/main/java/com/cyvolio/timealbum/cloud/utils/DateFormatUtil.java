/*
 * Converts epoch milliseconds into date and time strings, and reshapes eight-character compact
 * dates such as 20141203 into dotted, dashed or Chinese forms. The compact output of
 * formatCompactDate is the input the string methods expect. Each string method checks only for
 * non-null input of exactly eight characters and returns an empty string otherwise; the characters
 * themselves are not validated.
 */
package com.cyvolio.timealbum.cloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    /** 格式为：20141203 */
    public static String formatCompactDate(long millis) {
        // A fresh SimpleDateFormat is made per call, so no formatter instance is shared between
        // threads; the date is rendered in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(millis));
    }

    /**
     * @param millis
     *            <time>
     *            19:05
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(millis));
    }

    /** 2015-06-20 */
    public static String formatDashDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(millis));
    }

    /** 3日 */
    public static String toChineseDay(String s) {
        String d = "";
        if (s != null && s.length() == "20141203".length()) {
            // Characters from index 6 on are the day; for 20141203 that is 03, trimmed to 3 and
            // suffixed to give 3日.
            StringBuilder date = new StringBuilder(s.substring(6));
            if (date.charAt(0) == '0') {
                date.deleteCharAt(0);
            }
            d = date + "日";
        }
        return d;
    }

    /** 2014.12 */
    public static String toYearMonth(String s) {
        String d = "";
        if (s != null && s.length() == "20141203".length()) {
            // Index 0 to 4 is the year and 4 to 6 the month, so 20141203 becomes 2014.12 with the
            // month's leading zero kept.
            StringBuilder date = new StringBuilder(s.substring(0, 4)).append('.');
            date.append(s.substring(4, 6));
            d = date.toString();
        }
        return d;
    }

    /**
     * @param s
     *            ~ <date>
     *            2014年12月3日
     */
    public static String toChineseDate(String s) {
        String d = "";
        if (s != null && s.length() == "20141203".length()) {
            StringBuilder date = new StringBuilder(s.substring(0, 4)).append("年");
            StringBuilder month = new StringBuilder(s.substring(4, 6));
            // Only one leading zero is stripped from month and from day, so 20141203 yields
            // 2014年12月3日 and 20150620 yields 2015年6月20日.
            if (month.charAt(0) == '0') {
                month.deleteCharAt(0);
            }
            date.append(month).append("月");
            StringBuilder day = new StringBuilder(s.substring(6));
            if (day.charAt(0) == '0') {
                day.deleteCharAt(0);
            }
            date.append(day).append("日");
            d = date.toString();
        }
        return d;
    }

    /**
     * @param s
     *            3月20日
     */
    public static String toChineseMonthDay(String s) {
        String d = "";
        if (s != null && s.length() == "20141203".length()) {
            // Same month and day trimming without the year: 20150320 becomes 3月20日.
            StringBuilder month = new StringBuilder(s.substring(4, 6));
            if (month.charAt(0) == '0') {
                month.deleteCharAt(0);
            }
            StringBuilder date = new StringBuilder(month).append("月");
            StringBuilder day = new StringBuilder(s.substring(6));
            if (day.charAt(0) == '0') {
                day.deleteCharAt(0);
            }
            date.append(day).append("日");
            d = date.toString();
        }
        return d;
    }

    /** 2015-06-20 */
    public static String toDashDate(String s) {
        String d = "";
        if (s != null && s.length() == "20141203".length()) {
            // Zeros are kept here: 20150620 becomes 2015-06-20, matching the pattern of
            // formatDashDate.
            StringBuilder date = new StringBuilder(s.substring(0, 4)).append('-');
            date.append(s.substring(4, 6)).append('-');
            date.append(s.substring(6));
            d = date.toString();
        }
        return d;
    }

}

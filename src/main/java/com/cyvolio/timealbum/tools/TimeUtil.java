/*
 * Converts between second-based timestamps and calendar fields, day-start timestamps and formatted
 * strings. Most methods use the default time zone captured once in TIME_ZONE. The exceptions are
 * isSameDate, which uses each new Calendar's default zone, and getDateAndTimeByMills, which takes
 * milliseconds.
 */
package com.cyvolio.timealbum.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 注意，所有时间都精确到秒，返回时间戳也是精确到秒
 */
public class TimeUtil {
	
	/**
	 * Read once when the class loads, so a later change to the default zone is not seen here.
	 */
	private static final TimeZone TIME_ZONE = TimeZone.getDefault();

	public static int getYear(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Seconds times 1000 gives the milliseconds Calendar expects.
		calendar.setTimeInMillis(timeStamp * 1000);
		calendar.setTimeZone(TIME_ZONE);
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(timeStamp * 1000);
		calendar.setTimeZone(TIME_ZONE);
		// Calendar.MONTH counts from 0, so +1 gives 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static int getDay(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(timeStamp * 1000);
		calendar.setTimeZone(TIME_ZONE);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Both Calendars come from getInstance(), so they use the current default zone and not
	 * TIME_ZONE.
	 */
	public static boolean isSameDate(long timeStamp1, long timeStamp2) {

		Calendar calendar1 = Calendar.getInstance();
		calendar1.clear();
		calendar1.setTimeInMillis(timeStamp1 * 1000);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.clear();
		calendar2.setTimeInMillis(timeStamp2 * 1000);
		
		return sameDate(calendar1, calendar2);
	}
	
    public static String getDateString(long timeStamp) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(timeStamp * 1000);
        // A new formatter on each call, because SimpleDateFormat is not safe to share between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TIME_ZONE);
        return sdf.format(calendar.getTime());
    }

    public static String getDateAndTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TIME_ZONE);
        return sdf.format(calendar.getTime());
    }

    public static String getDateAndTime2(long timeStamp) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        sdf.setTimeZone(TIME_ZONE);
        return sdf.format(calendar.getTime());
    }
	
	
	/**
	 * month is zero-based, as GregorianCalendar expects, so 0 means January. The result is
	 * midnight of that day in seconds.
	 */
	public static long getTimeStamp(int year, int month, int day) {
		Calendar calendar = new GregorianCalendar(year, month, day);
		calendar.setTimeZone(TIME_ZONE);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * 计算并返回时间戳对应 0：00：00 的时间戳
	 */
	public static long calculateTimeStamp(long timeStamp) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTimeZone(TIME_ZONE);
		cal.setTimeInMillis(timeStamp * 1000);
		
		Calendar input = Calendar.getInstance();
		input.clear();
		input.setTimeZone(TIME_ZONE);
		input.set(Calendar.YEAR,cal.get(Calendar.YEAR));
		input.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		input.set(Calendar.DATE, cal.get(Calendar.DATE));
		input.set(Calendar.HOUR, 0);
		input.set(Calendar.MINUTE, 0);
		input.set(Calendar.SECOND, 0);
		input.set(Calendar.MILLISECOND, 0);
	
		return input.getTimeInMillis() / 1000;
	}
	
    /**
     * Compares year, month and day of month, each read in its own calendar's zone.
     */
    public static boolean sameDate(Calendar cal, Calendar input) {
        return cal.get(Calendar.MONTH) == input.get(Calendar.MONTH) && cal.get(Calendar.YEAR) == input.get(Calendar.YEAR)
                && cal.get(Calendar.DATE) == input.get(Calendar.DATE);
    }
    
    /**
     * Unlike the other formatters, this takes milliseconds and does no *1000.
     */
    public static String getDateAndTimeByMills(long timeStamp) {
        Calendar calendar = Calendar.getInstance(TIME_ZONE);
        calendar.setTimeInMillis(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TIME_ZONE);
        return sdf.format(calendar.getTime());
    }

}

/*
 * Formats epoch-millisecond times as date or time strings in the default time zone, and reshapes
 * eight-character yyyyMMdd strings into dotted, dashed or Chinese year/month/day labels. Each call
 * builds its own SimpleDateFormat. The string methods return an empty string for null or for any
 * input whose length is not exactly eight. They take the year, month and day parts by position and
 * do not check that they are digits.
 */
package com.cyvolio.timealbum.cloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
	public static String getDateStr(long modifyTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(modifyTime);
		return formatter.format(date);
	}

	public static String getTimeStr(long modifyTime) {
		// HH gives a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date date = new Date(modifyTime);
		return formatter.format(date);
	}

	public static String getDateStubStr(long modifyTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(modifyTime);
		return formatter.format(date);
	}
	/**输入四位数字+两位数字+两位数字，这样的格式*/
	public static String getDateDayStr(String modifyTime) {
		StringBuilder day = new StringBuilder();
		if (modifyTime != null && modifyTime.length() == 8) {
			// Takes the last two characters and drops one leading zero, so a day part of 05
			// becomes 5 while 15 stays 15.
			StringBuilder dayStr = new StringBuilder(modifyTime.substring(6));
			if (dayStr.charAt(0) == '0') {
				dayStr.deleteCharAt(0);
			}
			day.append(dayStr);
			day.append("日");
		}
		return day.toString();
	}

	/**输入四位数字+两位数字+两位数字，这样的格式*/
	public static String getDateYMStr(String modifyTime) {
		StringBuilder yearMonth = new StringBuilder();
		if (modifyTime != null && modifyTime.length() == 8) {
			String year = modifyTime.substring(0, 4);
			String month = modifyTime.substring(4, 6);
			// Unlike the Chinese variants, this keeps the month's leading zero, e.g. month 03
			// stays ".03".
			yearMonth.append(year).append(".").append(month);
		}
		return yearMonth.toString();
	}

	/**输入四位数字+两位数字+两位数字，这样的格式*/
	public static String getDateChineseStr(String modifyTime) {
		StringBuilder yearMonthDay = new StringBuilder();
		if (modifyTime != null && modifyTime.length() == 8) {
			String year = modifyTime.substring(0, 4);
			// Month and day each lose one leading zero, so month 03 and day 05 produce the year,
			// then 年3月5日.
			StringBuilder monthStr = new StringBuilder(modifyTime.substring(4, 6));
			if (monthStr.charAt(0) == '0') {
				monthStr.deleteCharAt(0);
			}
			StringBuilder dayStr = new StringBuilder(modifyTime.substring(6));
			if (dayStr.charAt(0) == '0') {
				dayStr.deleteCharAt(0);
			}
			yearMonthDay.append(year);
			yearMonthDay.append("年");
			yearMonthDay.append(monthStr);
			yearMonthDay.append("月");
			yearMonthDay.append(dayStr);
			yearMonthDay.append("日");
		}
		return yearMonthDay.toString();
	}

	/**输入四位数字+两位数字+两位数字，这样的格式*/
	public static String getDateChineseMDStr(String modifyTime) {
		StringBuilder monthDay = new StringBuilder();
		if (modifyTime != null && modifyTime.length() == 8) {
			// Same zero stripping as getDateChineseStr, just without the year part.
			StringBuilder monthStr = new StringBuilder(modifyTime.substring(4, 6));
			if (monthStr.charAt(0) == '0') {
				monthStr.deleteCharAt(0);
			}
			StringBuilder dayStr = new StringBuilder(modifyTime.substring(6));
			if (dayStr.charAt(0) == '0') {
				dayStr.deleteCharAt(0);
			}
			monthDay.append(monthStr);
			monthDay.append("月");
			monthDay.append(dayStr);
			monthDay.append("日");
		}
		return monthDay.toString();
	}

	/**
	 * Inserts dashes without touching zeros, so the result matches the yyyy-MM-dd output of the
	 * long overload.
	 */
	public static String getDateStubStr(String modifyTime) {
		StringBuilder yearMonthStub = new StringBuilder();
		if (modifyTime != null && modifyTime.length() == 8) {
			String year = modifyTime.substring(0, 4);
			String month = modifyTime.substring(4, 6);
			String day = modifyTime.substring(6);
			yearMonthStub.append(year).append("-");
			yearMonthStub.append(month).append("-");
			yearMonthStub.append(day);
		}
		return yearMonthStub.toString();
	}
}

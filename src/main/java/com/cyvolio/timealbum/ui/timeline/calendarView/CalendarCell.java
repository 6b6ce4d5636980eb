package com.cyvolio.timealbum.ui.timeline.calendarView;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.Date;

/**
 * One day of a month grid: the day itself, whether it belongs to the month shown (days of the
 * neighbouring months fill the first and last week), and the box's count of photos that day with
 * the first of them, once loaded.
 */
public class CalendarCell {

	private final Date dateTime;
	private final int value;
	private final boolean currentMonth;
	private final boolean today;
	private volatile XLDate date;
	private volatile XLFileBase file;

	CalendarCell(Date dateTime, int value, boolean currentMonth, boolean today) {
		this.dateTime = dateTime;
		this.value = value;
		this.currentMonth = currentMonth;
		this.today = today;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public int getValue() {
		return value;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isToday() {
		return today;
	}

	public XLDate getDate() {
		return date;
	}

	public void setDate(XLDate date) {
		this.date = date;
	}

	public XLFileBase getFile() {
		return file;
	}

	public void setFile(XLFileBase file) {
		this.file = file;
	}
}

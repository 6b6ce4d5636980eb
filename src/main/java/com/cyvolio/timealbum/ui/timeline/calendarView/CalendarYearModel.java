package com.cyvolio.timealbum.ui.timeline.calendarView;

import android.content.Context;

import com.cyvolio.timealbum.ui.timeline.CalendarCollection;

import java.util.Date;

/**
 * The calendar of one year of the box's photos.
 */
public class CalendarYearModel extends CalendarView {

	public CalendarYearModel(CalendarCollection collection, Context context) {
		super(collection, context);
	}

	public void setRange(Date min, Date max) {
		this.minDate = min;
		this.maxDate = max;
	}

	/**
	 * Builds and fills the grids now, on the caller's thread.
	 */
	public void init() {
		refresh();
	}
}

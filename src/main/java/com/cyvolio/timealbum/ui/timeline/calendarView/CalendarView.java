package com.cyvolio.timealbum.ui.timeline.calendarView;

import android.content.Context;

import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.timeline.CalendarCollection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The month grids of a date range, filled from a CalendarCollection: each cell gets the day's
 * date record and first file kept under the day's key.
 */
public class CalendarView extends CalendarDataLayer {

	protected final CalendarCollection collection;
	protected final Context context;
	protected Date minDate;
	protected Date maxDate;

	public CalendarView(CalendarCollection collection, Context context) {
		this.collection = collection;
		this.context = context;
	}

	public CalendarCollection getCollection() {
		return collection;
	}

	/**
	 * Builds the grids if they are not built yet, then fills every cell from the collection.
	 */
	public synchronized void refresh() {
		if (cellGrid.isEmpty()) {
			buildGrid();
		}
		for (List<List<CalendarCell>> weeks : cellGrid) {
			for (List<CalendarCell> week : weeks) {
				for (CalendarCell cell : week) {
					String key = TimeUtil.getDateString(cell.getDateTime().getTime() / 1000);
					cell.setDate(collection.getDate(key));
					cell.setFile(collection.getFile(key));
				}
			}
		}
	}

	/**
	 * One grid per month from minDate up to, not including, maxDate. Weeks start on the locale's
	 * first day of week.
	 */
	protected synchronized void buildGrid() {
		months.clear();
		cellGrid.clear();
		if (minDate == null || maxDate == null) {
			return;
		}
		Calendar today = Calendar.getInstance();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		setMidnight(month);
		while (month.getTime().before(maxDate)) {
			months.add(month.getTime());
			List<List<CalendarCell>> weeks = new ArrayList<>();
			Calendar cal = (Calendar) month.clone();
			int offset = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();
			if (offset < 0) {
				offset += 7;
			}
			cal.add(Calendar.DATE, -offset);
			int monthIndex = month.get(Calendar.MONTH);
			do {
				List<CalendarCell> week = new ArrayList<>(7);
				for (int d = 0; d < 7; d++) {
					boolean current = cal.get(Calendar.MONTH) == monthIndex;
					boolean isToday = cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
							&& cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
					week.add(new CalendarCell(cal.getTime(), cal.get(Calendar.DAY_OF_MONTH), current, isToday));
					cal.add(Calendar.DATE, 1);
				}
				weeks.add(week);
			} while (cal.get(Calendar.MONTH) == monthIndex);
			cellGrid.add(weeks);
			month.add(Calendar.MONTH, 1);
		}
	}

	private static void setMidnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public boolean contains(Date date) {
		return minDate != null && maxDate != null && !date.before(minDate) && date.before(maxDate);
	}
}

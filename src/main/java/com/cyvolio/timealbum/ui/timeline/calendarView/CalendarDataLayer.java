package com.cyvolio.timealbum.ui.timeline.calendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The months a CalendarPickerView lists, each a grid of weeks of seven cells, and the month the
 * picker was last left at.
 */
public abstract class CalendarDataLayer {

	/**
	 * First day of each month, parallel to cellGrid.
	 */
	protected final List<Date> months = new ArrayList<>();
	protected final List<List<List<CalendarCell>>> cellGrid = new ArrayList<>();
	private int selectionIndex = 0;

	/**
	 * Whether date falls in the range this layer covers.
	 */
	public abstract boolean contains(Date date);

	public boolean isEmpty() {
		return cellGrid.isEmpty();
	}

	public List<List<List<CalendarCell>>> getCellGrid() {
		return cellGrid;
	}

	public int getMonthCount() {
		return months.size();
	}

	public Date getMonth(int index) {
		return months.get(index);
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	/**
	 * Index of the month holding date, or -1.
	 */
	public int indexOfMonth(Date date) {
		Calendar target = Calendar.getInstance();
		target.setTime(date);
		Calendar month = Calendar.getInstance();
		for (int i = 0; i < months.size(); i++) {
			month.setTime(months.get(i));
			if (month.get(Calendar.YEAR) == target.get(Calendar.YEAR)
					&& month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
				return i;
			}
		}
		return -1;
	}
}

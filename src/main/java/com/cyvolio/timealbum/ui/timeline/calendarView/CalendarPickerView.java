/*
 * Lists the month grids of a CalendarDataLayer in a ListView, one item per month, and keeps the
 * picked days in selectedDates. Callers run init, then inMode and withSelectedDate on the returned
 * FluentInitializer if needed. init resets the selection and the mode, so those calls must follow
 * it. A tap on a day cell reaches onCellClicked, which checks the day, updates selectedDates,
 * records the month in the layer and redraws. getView then rebuilds each month from the cells'
 * files and the selection at that moment.
 */
package com.cyvolio.timealbum.ui.timeline.calendarView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrolling list of month grids from a CalendarDataLayer. A day with photos on the box shows
 * the first of them behind its number; only days the filter enables can be picked.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE, MULTIPLE, RANGE
	}

	public interface DateSelectionListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public interface DateFilter {
		boolean isDateEnabled(Date date);
	}

	public interface OnInvalidDateSelectedListener {
		void onInvalidDateSelected(Date date);
	}

	private static final int SELECTED_COLOR = 0xFFFFC600;
	private static final int ENABLED_TEXT_COLOR = 0xFF333333;
	private static final int DISABLED_TEXT_COLOR = 0xFFBBBBBB;

	private final MonthAdapter adapter = new MonthAdapter();
	private final List<Date> selectedDates = new ArrayList<>();
	private CalendarDataLayer dataLayer;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private DateSelectionListener dateListener;
	private DateFilter dateFilter;
	private OnInvalidDateSelectedListener invalidDateListener;
	private Typeface titleTypeface;
	private Typeface dateTypeface;
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	public void setCalendarDataLayer(CalendarDataLayer dataLayer) {
		this.dataLayer = dataLayer;
	}

	/**
	 * Whether date lies in the range of the data layer set.
	 */
	public boolean isInRange(Date date) {
		return dataLayer != null && dataLayer.contains(date);
	}

	/**
	 * Shows the months of dataLayer, with nothing selected. min and max bound what can be
	 * selected; the months themselves come from the layer.
	 */
	public FluentInitializer init(Date min, Date max, CalendarDataLayer dataLayer) {
		this.dataLayer = dataLayer;
		// Clears any earlier pick and falls back to SINGLE, so only a later inMode call on the
		// returned initializer sets another mode.
		selectedDates.clear();
		selectionMode = SelectionMode.SINGLE;
		adapter.notifyDataSetChanged();
		return new FluentInitializer(min, max);
	}

	/**
	 * Redraws the months, for instance after the photos of a year arrived.
	 */
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public List<Date> getSelectedDates() {
		return new ArrayList<>(selectedDates);
	}

	public void setOnDateSelectedListener(DateSelectionListener listener) {
		this.dateListener = listener;
	}

	public void setDateSelectableFilter(DateFilter filter) {
		this.dateFilter = filter;
	}

	public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
		this.invalidDateListener = listener;
	}

	public void setTitleTypeface(Typeface typeface) {
		this.titleTypeface = typeface;
		adapter.notifyDataSetChanged();
	}

	public void setDateTypeface(Typeface typeface) {
		this.dateTypeface = typeface;
		adapter.notifyDataSetChanged();
	}

	public class FluentInitializer {
		private final Date min;
		private final Date max;

		FluentInitializer(Date min, Date max) {
			this.min = min;
			this.max = max;
		}

		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		/**
		 * Selects date, when it is in range, and scrolls to its month.
		 */
		public FluentInitializer withSelectedDate(Date date) {
			// min is in range and max is not: with min 1 Jan and max 1 Feb, 31 Jan is picked, and
			// 1 Feb is ignored with nothing changed.
			if (date != null && !date.before(min) && date.before(max)) {
				selectedDates.add(date);
				// The list position equals the month index, because the adapter has one item per
				// month in layer order.
				int index = dataLayer == null ? -1 : dataLayer.indexOfMonth(date);
				if (index >= 0) {
					dataLayer.setSelectionIndex(index);
					setSelection(index);
				}
				adapter.notifyDataSetChanged();
			}
			return this;
		}
	}

	boolean isSelected(Date date) {
		for (Date d : selectedDates) {
			if (sameDay(d, date)) {
				return true;
			}
		}
		return false;
	}

	void onCellClicked(CalendarCell cell, int monthIndex) {
		Date date = cell.getDateTime();
		if (!cell.isCurrentMonth() || (dateFilter != null && !dateFilter.isDateEnabled(date))) {
			if (invalidDateListener != null) {
				invalidDateListener.onInvalidDateSelected(date);
			}
			return;
		}
		// A second tap on a picked day unpicks it only in MULTIPLE; in the other modes it falls
		// through, is picked again and onDateSelected fires once more.
		if (isSelected(date) && selectionMode == SelectionMode.MULTIPLE) {
			// Walks backwards so removing index i does not shift entries still to be checked, and
			// drops every entry on that day, including duplicates that withSelectedDate may have
			// added.
			for (int i = selectedDates.size() - 1; i >= 0; i--) {
				if (sameDay(selectedDates.get(i), date)) {
					selectedDates.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			if (dateListener != null) {
				dateListener.onDateUnselected(date);
			}
			return;
		}
		if (selectionMode != SelectionMode.MULTIPLE) {
			selectedDates.clear();
		}
		selectedDates.add(date);
		// The layer is non-null here, since the tapped cell came from its grid; it remembers the
		// month the picker was left at.
		dataLayer.setSelectionIndex(monthIndex);
		adapter.notifyDataSetChanged();
		if (dateListener != null) {
			dateListener.onDateSelected(date);
		}
	}

	/**
	 * Compares year and day of year in the default time zone: 09:00 and 23:30 of one date give
	 * true, 31 Dec and the next 1 Jan differ in year and give false.
	 */
	private static boolean sameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * One item per month. The count is taken when notified, as the layer's grids are built on
	 * another thread.
	 */
	private class MonthAdapter extends BaseAdapter {
		/**
		 * Changed only in notifyDataSetChanged, so the count ListView sees stays fixed between
		 * notifications while the layer keeps growing.
		 */
		private int count = 0;

		@Override
		public void notifyDataSetChanged() {
			// Takes the smaller size because CalendarView.buildGrid adds a month before its grid:
			// with 5 months and 4 grids, 4 items show and getView never asks for a missing grid.
			count = dataLayer == null ? 0 : Math.min(dataLayer.getMonthCount(), dataLayer.getCellGrid().size());
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return dataLayer.getMonth(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call builds the title and rows anew, so the cells
			// show the files and selection current at that call.
			LinearLayout monthView = new LinearLayout(getContext());
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(getContext());
			title.setText(monthFormat.format(dataLayer.getMonth(position)));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 16, 0, 16);
			if (titleTypeface != null) {
				title.setTypeface(titleTypeface);
			}
			monthView.addView(title);
			// Before layout the width is 0 and 96 is used; at 1080 pixels each row is 154 high,
			// about square with its seven equal-weight cells.
			int cellSize = getWidth() > 0 ? getWidth() / 7 : 96;
			for (List<CalendarCell> week : dataLayer.getCellGrid().get(position)) {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (CalendarCell cell : week) {
					row.addView(createCellView(cell, position), new LinearLayout.LayoutParams(0, cellSize, 1f));
				}
				monthView.addView(row);
			}
			return monthView;
		}

		private View createCellView(final CalendarCell cell, final int monthIndex) {
			FrameLayout cellView = new FrameLayout(getContext());
			// A day of a neighbouring month is an empty frame with no text or click listener, only
			// keeping its place in the week.
			if (!cell.isCurrentMonth()) {
				return cellView;
			}
			boolean enabled = dateFilter == null || dateFilter.isDateEnabled(cell.getDateTime());
			XLFileBase file = cell.getFile();
			// Skipped while the image loader is not initialised, since displaying through it fails
			// before then; the day shows only its number.
			if (file != null && ImageLoader.getInstance().isInited()) {
				ImageView thumb = new ImageView(getContext());
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cellView.addView(thumb, new FrameLayout.LayoutParams(-1, -1));
				ImageLoader.getInstance().displayImage(file.getPathByType(2), thumb);
			}
			TextView day = new TextView(getContext());
			day.setText(String.valueOf(cell.getValue()));
			day.setGravity(Gravity.CENTER);
			// White over a thumbnail, the dark colour on a plain cell, and grey for any day the
			// filter rejects, with or without a thumbnail.
			day.setTextColor(enabled ? (file != null ? Color.WHITE : ENABLED_TEXT_COLOR) : DISABLED_TEXT_COLOR);
			if (dateTypeface != null) {
				day.setTypeface(dateTypeface);
			}
			if (isSelected(cell.getDateTime())) {
				cellView.setBackgroundColor(SELECTED_COLOR);
			}
			cellView.addView(day, new FrameLayout.LayoutParams(-1, -1));
			cellView.setEnabled(enabled);
			cellView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCellClicked(cell, monthIndex);
				}
			});
			return cellView;
		}
	}
}

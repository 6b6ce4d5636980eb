/*
 * Lets the calendar picker enable only the days the collection has a date entry for; while the
 * fragment has no collection, every day is disabled.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarPickerView;

import java.util.Date;

class DateEnabledFilter implements CalendarPickerView.DateFilter {

    final CalendarFragment fragment;

    DateEnabledFilter(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isDateEnabled(Date date) {
        return fragment.collection == null ? false : fragment.collection.getDateAt(date) != null;
    }
}

/*
 * Forwards a picked calendar day to the fragment's date listener as an XLDate, then hides the
 * calendar in every case, even when no listener is set.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarPickerView;

import java.util.Date;

class DateSelectedListener implements CalendarPickerView.DateSelectionListener {
    final CalendarFragment fragment;

    DateSelectedListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date selectedDate) {
        if (fragment.dateListener != null) {
            XLDate date;
            if (fragment.collection != null) {
                // This can be null when the collection holds no entry for that day, and the
                // listener receives it as is.
                date = fragment.collection.getDateAt(selectedDate);
            } else {
                // With no collection, a bare XLDate is built whose time is in seconds, for example
                // 1500000000123 ms becomes 1500000000.
                date = new XLDate();
                date.time = selectedDate.getTime() / 1000;
            }
            fragment.dateListener.onDateSelected(date);
        }
        CalendarFragment.hide(fragment.getActivity());
    }

    @Override
    public void onDateUnselected(Date date) {
    }

}

/*
 * Rebuilds the calendar's per-day index and per-year models from a fetched XLDate array off the UI
 * thread, then reports on it. computeDates returns 0, or -1 when no day holds any image or video.
 * publishResult notifies the listener and every registered callback with that code, clears the
 * loading flag and, on success, schedules per-year loading.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.os.AsyncTask;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.timeline.calendarView.CalendarYearModel;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class FetchDatesTask extends AsyncTask<Integer, Void, Integer> {

    final DateQueryCallback collection;
    final XLDate[] dates;

    FetchDatesTask(DateQueryCallback collection, XLDate[] dates) {
        this.collection = collection;
        this.dates = dates;
    }

    @Override
    protected Integer doInBackground(Integer... lists) {
        return computeDates(lists);
    }

    @Override
    protected void onPostExecute(Integer result) {
        publishResult(result);
    }

    protected Integer computeDates(Integer... lists) {

        // All four containers are cleared first, so each run replaces earlier results instead of
        // merging with them.
        collection.calendar.dates.clear();
        collection.calendar.years.clear();
        collection.calendar.files.clear();
        collection.calendar.yearLoaded.clear();
        for (XLDate d : dates) {
            // Days with no images and no videos are skipped; years keep their order of first
            // appearance, and each is marked not yet loaded.
            if (d != null && (d.imgCount > 0 || d.videoCount > 0)) {
                collection.calendar.dates.put(TimeUtil.getDateString(d.time), d);
                int year = TimeUtil.getYear(d.time);
                collection.calendar.yearLoaded.put(year, false);
                if (!collection.calendar.years.contains(year)) {
                    collection.calendar.years.add(Integer.valueOf(year));
                }
            }
        }
        // Returning -1 leaves the previous calendar views in place and skips scheduleYears in
        // publishResult.
        if (collection.calendar.years.size() == 0) {
            return -1;
        } else {
            collection.calendar.calendarViews.clear();
            for (int i = 0; i < collection.calendar.years.size(); i++) {
                int year = collection.calendar.years.get(i);
                CalendarYearModel calendarView = new CalendarYearModel(
                        collection.calendar, TimeAlbumApplication.getContext());
                // The range starts at TimeUtil.getTimeStamp(year, 0, 1) and ends at the same point
                // of the next year; these values are seconds, hence the * 1000 for Date.
                long start = TimeUtil.getTimeStamp(year, 0, 1);
                long end = TimeUtil.getTimeStamp(year + 1, 0, 1);
                calendarView.setRange(new Date(start * 1000L), new Date(end * 1000L));
                collection.calendar.calendarViews.add(calendarView);
            }

            ((CalendarYearModel) collection.calendar.calendarViews.get(0)).init();
            return 0;

        }
    }

    protected void publishResult(Integer result) {
        XLLog.d("CalendarCollection", "ret=" + result);
        XLLog.d("CalendarCollection", "fetchDates spend " + (System.currentTimeMillis() - collection.timestamp));
        if (collection.listener != null) {
            collection.listener.onDatesLoaded(result, dates);
        }

        // Callbacks are iterated over a copy, so one of them can register or unregister during
        // notification without disturbing the loop.
        List<CalendarCollection.DateListCallback> callbacks = new LinkedList<CalendarCollection.DateListCallback>();
        callbacks.addAll(collection.calendar.callbacks);

        for (CalendarCollection.DateListCallback cb : callbacks) {
            if (cb != null)
                cb.onDatesLoaded(result, dates);
        }
        collection.calendar.loading = false;
        // Year loading starts only after every callback has seen the date list, and only when
        // computeDates returned 0.
        if (result == 0) {
            collection.calendar.scheduleYears(collection.calendar, TimeAlbumApplication.getContext());
        }
    }
}

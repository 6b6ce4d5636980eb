/*
 * Handles the device's reply to a dates query for the calendar. A successful, non-empty reply goes
 * to FetchDatesTask on the shared thread pool. Any other reply, including an empty array, is
 * passed straight away to the caller's listener and then to every registered calendar callback,
 * and the calendar's loading flag is cleared.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.os.AsyncTask;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;

class DateQueryCallback extends DeviceCallback {

    final CalendarCollection calendar;
    final long timestamp;
    final CalendarCollection.DateListCallback listener;

    DateQueryCallback(CalendarCollection calendar, long timestamp, CalendarCollection.DateListCallback listener) {
        this.calendar = calendar;
        this.timestamp = timestamp;
        this.listener = listener;
    }

    @Override
    public boolean onDatesResult(int rtn, String strMsg, int seq, int totalCount, XLDate[] dates) {
        if (rtn == 0 && dates != null && dates.length > 0) {
            new FetchDatesTask(this, dates).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        } else {
            if (listener!=null) {
                listener.onDatesLoaded(rtn, dates);
            }
            // Null entries in the callback list are skipped, so a cleared slot does not stop the
            // remaining callbacks.
            for (CalendarCollection.DateListCallback callback : calendar.callbacks) {
                if (callback!=null) {
                    callback.onDatesLoaded(rtn, dates);
                }
            }
            // The flag is reset only on this path; on the success path it stays set here.
            calendar.loading = false;
        }
        return true;
    }

}

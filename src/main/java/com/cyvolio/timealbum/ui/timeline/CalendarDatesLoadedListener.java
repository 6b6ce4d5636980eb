package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;

/**
 * The calendar's days with photos arrived: the day view's calendar is up to date until the next
 * load asks again.
 */
class CalendarDatesLoadedListener implements CalendarCollection.DateListCallback {

    final DayViewController controller;

    CalendarDatesLoadedListener(DayViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDatesLoaded(int result, XLDate[] dates) {
        XLLog.d("DayViewController", "calendar dates loaded, result=" + result);
        if (result == 0) {
            controller.needsReload = false;
        }
    }
}

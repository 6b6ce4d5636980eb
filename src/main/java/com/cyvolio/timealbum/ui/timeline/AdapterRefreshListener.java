/*
 * Refreshes the calendar fragment's pager whenever the date list finishes loading, ignoring both
 * the error code and the dates it receives.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;

class AdapterRefreshListener implements CalendarCollection.DateListCallback {
    final CalendarFragment fragment;

    AdapterRefreshListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDatesLoaded(int error, XLDate[] dates) {
        fragment.pagerAdapter.notifyDataSetChanged();
    }
}

/*
 * Click handler for the calendar button that hides the calendar fragment through its activity,
 * whichever view was tapped.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.view.View;

class CalendarButtonClickListener implements View.OnClickListener {
    final CalendarFragment fragment;

    CalendarButtonClickListener(CalendarFragment host) {
        fragment = host;
    }

    @Override
    public void onClick(View v) {
        CalendarFragment.hide(fragment.getActivity());
    }
}

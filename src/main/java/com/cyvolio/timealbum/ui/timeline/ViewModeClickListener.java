package com.cyvolio.timealbum.ui.timeline;

import android.view.View;

/**
 * A tap on the timeline's title switches between the day and the month view.
 */
class ViewModeClickListener implements View.OnClickListener {

    final TimelineFragment fragment;

    ViewModeClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchViewMode();
    }
}

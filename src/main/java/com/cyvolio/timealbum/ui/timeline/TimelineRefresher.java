/*
 * Hides the searching view, then shows or hides the empty view depending on whether the timeline
 * has items. The loading state is updated only when the timeline is empty.
 */
package com.cyvolio.timealbum.ui.timeline;

class TimelineRefresher implements Runnable {

    final TimelineFragment fragment;

    TimelineRefresher(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideSearchingView();
        if (fragment.isTimelineEmpty()) {
            fragment.showEmptyView();
            fragment.updateLoadingState();
        } else {
            fragment.hideEmptyView();
        }
    }
}

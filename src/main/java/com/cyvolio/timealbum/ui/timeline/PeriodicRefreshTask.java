package com.cyvolio.timealbum.ui.timeline;

/**
 * While the timeline is shown, brings its pull modes and loading state in line with the current
 * device every RETRY_DELAY ms.
 */
class PeriodicRefreshTask implements Runnable {

    final TimelineFragment fragment;

    PeriodicRefreshTask(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new RefreshModeUpdater(fragment).run();
        fragment.handler.postDelayed(this, TimelineFragment.RETRY_DELAY);
    }
}

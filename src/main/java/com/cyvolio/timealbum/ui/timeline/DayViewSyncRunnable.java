/*
 * Triggers one refresh of the timeline's image list unless a load is already running: loadLatest
 * when nothing has been loaded yet or more pages remain, otherwise loadFront.
 */
package com.cyvolio.timealbum.ui.timeline;

class DayViewSyncRunnable implements Runnable {
    final DayViewController controller;

    DayViewSyncRunnable(DayViewController host) {
        this.controller = host;
    }

    @Override
    public void run() {
        if (!controller.timelineFragment.imageList.isLoading()) {
            if (controller.timelineFragment.lastLoadTime == 0 || controller.timelineFragment.imageList.getHasMore()) {
                controller.timelineFragment.imageList.loadLatest();
            } else {
                controller.timelineFragment.imageList.loadFront();
            }
        }
    }
}

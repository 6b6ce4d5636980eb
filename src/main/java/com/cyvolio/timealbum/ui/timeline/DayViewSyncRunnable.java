package com.cyvolio.timealbum.ui.timeline;

class DayViewSyncRunnable implements Runnable {
    final DayViewController controller;

    DayViewSyncRunnable(DayViewController host) {
        this.controller = host;
    }

    @Override
    public void run() {
        // Skipped while a load is running. With no anchor time, or more data pending, load the
        // latest; otherwise load the front.
        if (!controller.owner.fileLoader.isLoading()) {
            if (controller.owner.anchorTime == 0 || controller.owner.fileLoader.getHasMore()) {
                controller.owner.fileLoader.loadLatest();
            } else {
                controller.owner.fileLoader.loadFront();
            }
        }
    }
}

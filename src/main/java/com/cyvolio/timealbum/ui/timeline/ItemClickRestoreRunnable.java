package com.cyvolio.timealbum.ui.timeline;

/**
 * Taps on the day grid open the viewer again, once the viewer that one opened has started.
 */
class ItemClickRestoreRunnable implements Runnable {

    final DayViewController controller;

    ItemClickRestoreRunnable(DayViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.gridView != null) {
            controller.gridView.getRefreshableView().setOnItemClickListener(controller);
        }
    }
}

package com.cyvolio.timealbum.ui.timeline;

/**
 * The deferred load of a month-view refresh: more files behind those loaded, or the first page
 * again when the list is empty or not anchored at a day.
 */
class RefreshDelayTask implements Runnable {

    final MonthViewController controller;

    RefreshDelayTask(MonthViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TimelineFragment fragment = controller.fragment;
        if (!fragment.imageList.isLoading()) {
            if (fragment.lastLoadTime != 0 && fragment.imageList.getTotalCount() != 0) {
                fragment.imageList.loadMore();
            } else {
                fragment.imageList.refresh();
            }
        }
    }
}

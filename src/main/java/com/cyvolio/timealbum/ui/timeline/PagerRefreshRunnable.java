/*
 * Moves the pager to page 0 and then to the target page without animation, so the page changes
 * even when the target is already showing.
 */
package com.cyvolio.timealbum.ui.timeline;

class PagerRefreshRunnable implements Runnable {
    final CalendarFragment fragment;
    final int page;

    PagerRefreshRunnable(CalendarFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        fragment.viewPager.setCurrentItem(0, false);
        fragment.viewPager.setCurrentItem(page, false);
    }
}

/*
 * Moves the guide pager forward one page with animation, then posts itself again on the activity's
 * handler after 5000 ms.
 */
package com.cyvolio.timealbum.ui.qrcode;

/**
 * 自动轮播任务
 */
class AutoScrollTask implements Runnable {
    final BindDeviceGuideActivity activity;

    AutoScrollTask(BindDeviceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentPage = ++activity.currentPage;
        activity.viewPager.setCurrentItem(activity.currentPage, true);
        // Reposting this same instance keeps the carousel moving until its callbacks are removed
        // from the handler.
        activity.handler.postDelayed(this, 5000);
    }
}

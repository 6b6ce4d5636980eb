/*
 * Keeps the cache screen's tab state in step with the pager: each page selection resets tab
 * styles, calls the activity's handler for tab 0, 1 or 2, then records the index in currentTab,
 * which the refresh and delete helpers read.
 */
package com.cyvolio.timealbum.ui.cache;

import android.support.v4.view.ViewPager;

class CachePageChangeListener implements ViewPager.OnPageChangeListener {
    final CacheActivity activity;

    CachePageChangeListener(CacheActivity fragobj) {
        activity = fragobj;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        activity.resetTabStyles();
        switch (position) {
            case 0:
                activity.onVideoTabSelected();
                break;

            case 1:
                activity.onImageTabSelected();
                break;
            case 2:
                activity.onOtherFileTabSelected();
                break;
        }
        // Assigned last, so during the tab callbacks currentTab still holds the previous tab; a
        // position above 2 only resets styles and is recorded.
        activity.currentTab = position;
    }
}

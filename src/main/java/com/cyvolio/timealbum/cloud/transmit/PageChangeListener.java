/*
 * Keeps the activity's tab strip in step with the pager and records a statistics click event when
 * the download page (0) or the upload page (1) is selected.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.support.v4.view.ViewPager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TransmitListActivity activity;

    PageChangeListener(TransmitListActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress and scroll state are not used; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The tab is selected for every page before the page-specific event. Any page past index 1
        // records no statistics.
        activity.selectTab(position);
        switch (position) {
            case 0:
                StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_download), null);
                break;
            case 1:
                StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_upload), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

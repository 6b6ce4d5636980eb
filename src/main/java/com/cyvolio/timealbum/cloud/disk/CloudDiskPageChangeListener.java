/*
 * Listens to the cloud disk ViewPager. On each page change it first tells CloudDiskFragment to
 * select the matching tab, then logs a click statistic named for that page.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.support.v4.view.ViewPager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class CloudDiskPageChangeListener implements ViewPager.OnPageChangeListener {
    final CloudDiskFragment fragment;

    CloudDiskPageChangeListener(CloudDiskFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        // The tab is selected before the statistic is sent, so a failure in logging cannot leave
        // the tab out of step with the page.
        fragment.selectTab(position);
        // 统计事件触发
        switch (position) {
        case 0:
            StatEvents.clickEvent(fragment.getString(R.string.stat_cloud_disk_recent), null);
            break;
        case 1:
            StatEvents.clickEvent(fragment.getString(R.string.stat_cloud_disk_video), null);
            break;
        case 2:
            StatEvents.clickEvent(fragment.getString(R.string.stat_cloud_disk_photo), null);
            break;
        case 3:
            StatEvents.clickEvent(fragment.getString(R.string.stat_cloud_disk_doc), null);
            break;
        case 4:
            StatEvents.clickEvent(fragment.getString(R.string.stat_cloud_disk_all), null);
            break;
        // Pages outside 0 to 4 still select their tab but send no statistic.
        default:
            break;
        }
    }

    @Override public void onPageScrollStateChanged(int position) {
    }
}

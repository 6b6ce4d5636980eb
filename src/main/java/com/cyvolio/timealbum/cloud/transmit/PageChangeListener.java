package com.cyvolio.timealbum.cloud.transmit;

import android.support.v4.view.ViewPager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.util.Map;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TransmitListActivity activity;

    PageChangeListener(TransmitListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
        switch (position) {
            case 0:
                StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_download), (Map) null);
                break;
            case 1:
                StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_upload), (Map) null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

package com.cyvolio.timealbum.cloud.selectfile;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip in step with swipes by selecting the tab whose index equals the shown page.
 */
class FileSelectPageListener implements ViewPager.OnPageChangeListener {
    final FileSelectActivity activity;

    FileSelectPageListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }

}

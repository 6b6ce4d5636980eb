/*
 * Keeps the guide carousel looping over pages 1 to 4 and highlights one of four indicators each
 * time a page is selected. The chosen page is written back to the activity's currentPage, the same
 * counter that AutoScrollTask increments.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.support.v4.view.ViewPager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

/**
 * 自定义监听器，监听viewPager滑动的变化
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BindDeviceGuideActivity activity;

    PageChangeListener(BindDeviceGuideActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageSelected(int position) {
        XLLog.d(activity.TAG, "onPageSelected position = " + position);
        // 设置当前点点的位置
        if (position > 4) {
            // Any position above 4 jumps to page 1 without animation, so the carousel loops
            // forward; for example, auto-scrolling from 4 to 5 lands on 1.
            activity.currentPage = 1;
            activity.viewPager.setCurrentItem(activity.currentPage, false);
        } else if (position < 1) {
            // Position 0 jumps to page 4 without animation, so swiping back from page 1 wraps
            // around to the end.
            activity.currentPage = 4;
            activity.viewPager.setCurrentItem(activity.currentPage, false);
        } else {
            activity.currentPage = position;
        }
        // Indicator i is highlighted when i equals currentPage - 1, so page 1 lights indicator 0
        // and page 4 lights indicator 3.
        for (int i = 0; i < 4; i++) {
            if (i == activity.currentPage - 1) {
                activity.indicators.get(i)
                        .setBackgroundResource(R.drawable.buy_guide_pager_select);
            } else {
                activity.indicators.get(i).setBackgroundResource(R.drawable.buy_guide_pager_unselect);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

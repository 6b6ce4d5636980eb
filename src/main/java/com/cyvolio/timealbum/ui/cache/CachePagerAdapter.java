/*
 * Serves the activity's fragmentModules list to the pager, one page per module in list order.
 */
package com.cyvolio.timealbum.ui.cache;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CachePagerAdapter extends FragmentPagerAdapter {
    final CacheActivity activity;

    CachePagerAdapter(CacheActivity context, FragmentManager fm) {
        super(fm);
        this.activity = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager requests no items until the activity fills
        // it.
        return activity.fragmentModules == null ? 0 : activity.fragmentModules.size();
    }

    @Override
    public Fragment getItem(int i) {
        // No null or range check: this relies on the pager asking only for indexes below getCount.
        return activity.fragmentModules.get(i);
    }
}

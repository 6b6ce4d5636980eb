package com.cyvolio.timealbum.cloud.selectfile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager pages are the activity's fragments list, read on every call; a null list yields zero
 * pages.
 */
class SelectFilePagerAdapter extends FragmentPagerAdapter {
    final FileSelectActivity activity;

    SelectFilePagerAdapter(FileSelectActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments != null ? activity.fragments.size() : 0;
    }
}

/*
 * Serves the activity's prebuilt fragment list to the pager, one page per fragment, with each page
 * title taken from the activity's tab title array.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TransmitPagerAdapter extends FragmentPagerAdapter {
    final TransmitListActivity activity;

    TransmitPagerAdapter(TransmitListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages instead of an exception.
        return activity.fragments != null ? activity.fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is used directly as an array index, so TAB_TITLES needs at least as many
        // entries as there are fragments.
        return TransmitListActivity.TAB_TITLES[position];
    }
}

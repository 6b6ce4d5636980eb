package com.cyvolio.timealbum.cloud.transmit;

import android.widget.AbsListView;

import com.cyvolio.library.utils.XLLog;

class UploadScrollLogger implements AbsListView.OnScrollListener {
    final UploadListFragment fragment;

    UploadScrollLogger(UploadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        XLLog.d(fragment.TAG, "onScrollStateChanged i = " + i);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        XLLog.d(fragment.TAG, "onScrollStateChanged i = " + i + " i1 = " + i1 + " i2 = " + i2);
    }
}

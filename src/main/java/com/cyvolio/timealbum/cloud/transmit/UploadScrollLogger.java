/*
 * Scroll listener for the upload list that only logs, under the fragment's log tag. It logs the
 * scroll state on each state change, and the first visible index, visible count and total count on
 * every scroll.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.widget.AbsListView;

import com.cyvolio.library.utils.XLLog;

class UploadScrollLogger implements AbsListView.OnScrollListener {
    final UploadListFragment fragment;

    UploadScrollLogger(UploadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        XLLog.d(fragment.TAG, "onScrollStateChanged i = " + scrollState);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        XLLog.d(fragment.TAG, "onScrollStateChanged i = " + firstVisibleItem + " i1 = " + visibleItemCount + " i2 = " + totalItemCount);
    }
}

/*
 * Pages the photo list from pull gestures. A pull-down reloads from page 0. A pull-up loads the
 * next page of 50 only if unusedCount allows it. In edit mode, both gestures just end the
 * indicator after 300 ms.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PhotoListFragment fragment;

    PullRefreshListener(PhotoListFragment photoListFragment) {
        this.fragment = photoListFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.fragment.editMode) {
            this.fragment.listView.postDelayed(new PullDownRunnable(this), 300);
            return;
        }
        this.fragment.pageIndex = 0;
        this.fragment.loadPhotos();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.fragment.editMode) {
            this.fragment.listView.postDelayed(new PullUpRunnable(this), 300);
        } else if ((this.fragment.pageIndex + 1) * 50 < this.fragment.unusedCount) {
            this.fragment.pageIndex++;
            this.fragment.loadPhotos();
        } else {
            this.fragment.listView.postDelayed(new NoMoreDataRunnable(this), 300);
        }
    }
}

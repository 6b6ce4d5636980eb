/*
 * Pull-to-refresh hook for the recent list. Each pull calls the fragment's requestRecentFiles, the
 * same reload that runs after a delete.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class RecentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final RecentFragment fragment;

    RecentRefreshListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.requestRecentFiles();
    }
}

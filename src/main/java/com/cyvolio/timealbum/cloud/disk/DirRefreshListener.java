/*
 * Pull-to-refresh handler for the directory list. It reloads the current directory, but in select
 * mode it only ends the animation after 300 ms.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class DirRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final DiskDirFragment fragment;

    DirRefreshListener(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (fragment.selectMode) {
            // Reloading is skipped in select mode, which keeps the list that the current selection
            // refers to.
            fragment.refreshListView.postDelayed(new CompleteDirRefreshRunnable(this), 300);
        } else {
            fragment.reloadCurrent();
        }
    }
}

/*
 * Forwards a pull-to-refresh gesture to the fragment's presenter, which onCreate creates before
 * the listener can fire.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

 class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BackUpDevListFragment fragment;

    PullRefreshListener(BackUpDevListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        fragment.presenter.refresh();
    }
}

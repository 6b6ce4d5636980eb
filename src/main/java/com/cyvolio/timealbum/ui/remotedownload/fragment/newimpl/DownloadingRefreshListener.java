package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

/**
 * onPullDownToRefresh() reloads the first page with argument 5. onPullUpToRefresh() goes through fragment.loadMore(), the same as
 * the load-more listener.
 */
class DownloadingRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RemoteDownloadingListFragment fragment;

    DownloadingRefreshListener(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.load(5, fragment.loadCallback);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.loadMore();
    }
}

package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

/**
 * a() reloads the first page with argument 5. b() goes through fragment.loadMore(), the same as
 * the load-more listener.
 */
class DownloadingRefreshListener implements PullToRefreshBase.f<ListView> {

    final RemoteDownloadingListFragment fragment;

    DownloadingRefreshListener(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.loadFirstPage(5, fragment.loadCallback);
    }

    @Override
    public void b(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.loadMore();
    }
}

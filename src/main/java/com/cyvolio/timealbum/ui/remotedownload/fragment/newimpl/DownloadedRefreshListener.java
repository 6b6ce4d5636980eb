package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

/**
 * a() reloads the first page and b() asks for the next one. Both pass 1 and the fragment's shared
 * load callback.
 */
class DownloadedRefreshListener implements PullToRefreshBase.f<ListView> {

    final RemoteDownloadedListFragment fragment;

    DownloadedRefreshListener(RemoteDownloadedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.loadFirstPage(1, fragment.loadCallback);
    }

    @Override
    public void b(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.loadNextPage(1, fragment.loadCallback);
    }
}

package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

/**
 * onPullDownToRefresh() reloads the first page and onPullUpToRefresh() asks for the next one. Both pass 1 and the fragment's shared
 * load callback.
 */
class DownloadedRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RemoteDownloadedListFragment fragment;

    DownloadedRefreshListener(RemoteDownloadedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.load(1, fragment.loadCallback);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.presenter.loadMore(1, fragment.loadCallback);
    }
}

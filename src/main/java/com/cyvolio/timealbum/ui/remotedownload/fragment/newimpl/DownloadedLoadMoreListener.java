package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;

/**
 * Uses the same next-page call as the pull listener's onPullUpToRefresh(), with argument 1.
 */
class DownloadedLoadMoreListener implements XzbPullToRefreshListView.OnLoadMoreListener {

    final RemoteDownloadedListFragment fragment;

    DownloadedLoadMoreListener(RemoteDownloadedListFragment fragment){
        this.fragment  = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.presenter.loadMore(1, fragment.loadCallback);
    }
}

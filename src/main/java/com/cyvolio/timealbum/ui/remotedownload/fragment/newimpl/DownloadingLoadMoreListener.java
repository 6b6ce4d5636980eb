package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;

/**
 * Shares fragment.loadMore() with the pull listener's onPullUpToRefresh(), so both load-more paths behave alike.
 */
class DownloadingLoadMoreListener implements XzbPullToRefreshListView.OnLoadMoreListener {

    final RemoteDownloadingListFragment fragment;

    DownloadingLoadMoreListener(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
     fragment.loadMore();
    }
}

/*
 * Pull handler for the video grid. Pull-down refreshes and pull-up loads the next page. In edit
 * mode both only end the animation after 300 ms, so the list under the selection stays as it is.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class VideoPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
    final VideoFragment fragment;

    VideoPullRefreshListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (fragment.isEditMode) {
            fragment.pullToRefreshGridView.postDelayed(new CompleteRefreshRunnable(this), 300);
        } else {
            // refreshData leads to VideoDataCallback.onRefreshed, which rebuilds the whole list.
            fragment.refreshData();
        }
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        if (fragment.isEditMode) {
            fragment.pullToRefreshGridView.postDelayed(new CompleteRefreshRunnable2(this), 300);
        } else if (fragment.pagedFileLoader.hasMoreItems()) {
            // While the loader is busy the pull is ignored, and the animation is left for the
            // running request's callback to end.
            if (!fragment.pagedFileLoader.isBusy()) {
                fragment.loadMoreData();
            }
        } else {
            // With no more items the animation is still ended by the delayed runnable, together
            // with a toast.
            fragment.pullToRefreshGridView.postDelayed(new VideoNoMoreDataRunnable(this), 300);
        }
    }
}

package com.cyvolio.timealbum.ui.video;

import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final RealVideoFragment fragment;

	PullRefreshListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		fragment.presenter.loadFirst();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// With no more pages, the pull just completes. Otherwise the next page is loaded.
		if (!fragment.presenter.hasMore()) {
			fragment.gridView.onRefreshComplete();
		} else {
			fragment.presenter.loadNext();
		}
	}
}

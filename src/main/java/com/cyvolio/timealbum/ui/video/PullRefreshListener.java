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
		fragment.presenter.loadNext();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// While in select mode, this callback only leaves select mode.
		if (!fragment.presenter.isSelectMode()) {
			fragment.gridView.onRefreshComplete();
		} else {
			fragment.presenter.exitSelectMode();
		}
	}
}

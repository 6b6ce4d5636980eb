package com.cyvolio.timealbum.ui.video;

import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.f<GridView> {
	final RealVideoFragment fragment;

	PullRefreshListener(RealVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(PullToRefreshBase<GridView> refreshView) {
		fragment.presenter.loadNext();
	}

	@Override
	public void b(PullToRefreshBase<GridView> refreshView) {
		// While in select mode, this callback only leaves select mode.
		if (!fragment.presenter.isSelectMode()) {
			fragment.gridView.f();
		} else {
			fragment.presenter.exitSelectMode();
		}
	}
}

/*
 * Scroll listener that resets the fragment's pull-to-refresh mode on every scroll: pulling from
 * the start is on at the top of the list and off anywhere else.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.widget.AbsListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class ScrollListener implements AbsListView.OnScrollListener {

    final XZBMainFragment fragment;

	ScrollListener(XZBMainFragment fragment) {
        this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// With no child views there is no first row to measure, so the mode stays as it is.
		if (view.getChildCount() == 0) {
			return;
		}

		// Pull-to-refresh is only allowed while the list is scrolled to its top
		if (firstVisibleItem > 0 || view.getChildAt(0).getTop() < view.getPaddingTop()) {
			// This branch runs when the first visible row is past index 0 or its top edge sits
			// above the padding, e.g. top -5 with padding 0. setMode is called only when the mode
			// actually differs.
			if (fragment.pullRefreshListView.getMode() != PullToRefreshBase.Mode.DISABLED) {
				fragment.pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else {
			if (fragment.pullRefreshListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
				fragment.pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

}

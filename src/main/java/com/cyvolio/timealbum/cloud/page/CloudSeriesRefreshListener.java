/*
 * Routes pull gestures on the grid. Pull down reloads the data and pull up loads the next page.
 * Edit mode blocks both, and instead the indicator is closed by a task posted to the grid after
 * 300 ms.
 */
package com.cyvolio.timealbum.cloud.page;

import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class CloudSeriesRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
	final CloudSeriesVideosActivity activity;

	CloudSeriesRefreshListener(CloudSeriesVideosActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (activity.editMode) {
			activity.gridView.postDelayed(new RefreshDoneOnPullDown(this), 300);
		} else {
			activity.refreshData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (activity.editMode) {
			activity.gridView.postDelayed(new RefreshDoneOnPullUp(this), 300);
		} else {
			if (activity.seriesLoader.hasMoreItems()) {
				// When the loader is busy nothing is posted, so the indicator stays open until the
				// running load's callback calls onRefreshComplete.
				if (!activity.seriesLoader.isBusy()) {
					activity.loadMore();
				}
			} else {
				// With no more items, NoMoreDataTask2 closes the indicator and tells the user.
				activity.gridView.postDelayed(new NoMoreDataTask2(this), 300);
			}
		}
	}

}

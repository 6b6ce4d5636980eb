/*
 * Posted after a pull-up in edit mode. It only closes the refresh indicator, so no next page is
 * requested.
 */
package com.cyvolio.timealbum.cloud.page;

class RefreshDoneOnPullUp implements Runnable{
	final CloudSeriesRefreshListener refreshListener;
	RefreshDoneOnPullUp(CloudSeriesRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	@Override
	public void run() {
		refreshListener.activity.gridView.onRefreshComplete();
	}
}

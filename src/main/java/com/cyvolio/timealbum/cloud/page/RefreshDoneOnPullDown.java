/*
 * Posted after a pull-down in edit mode, so the refresh indicator closes without any data being
 * reloaded.
 */
package com.cyvolio.timealbum.cloud.page;

class RefreshDoneOnPullDown implements Runnable {
	final CloudSeriesRefreshListener refreshListener;
	RefreshDoneOnPullDown(CloudSeriesRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}

	@Override
	public void run() {
		refreshListener.activity.gridView.onRefreshComplete();
	}
}

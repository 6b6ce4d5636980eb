/*
 * Posted with a delay when a pull-up finds no more pages. It closes the grid's refresh indicator
 * and shows a no-more-data toast, reaching the grid through the listener's activity.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class NoMoreDataTask2 implements Runnable {
	final CloudSeriesRefreshListener refreshListener;

	NoMoreDataTask2(CloudSeriesRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}

	@Override
	public void run() {
		refreshListener.activity.gridView.onRefreshComplete();
		ToastUtil.getInstance().show2(refreshListener.activity.getString(R.string.no_more_data));
	}
}

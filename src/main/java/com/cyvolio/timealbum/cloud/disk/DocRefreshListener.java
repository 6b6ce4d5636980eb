/*
 * Pull-to-refresh handler. Pulling down reloads from page 0, and pulling up loads the next page of
 * 50 while more remain. In edit mode neither pull loads anything; the animation ends after 300 ms
 * and the selection stays put.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class DocRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final DocFragment fragment;
	
	DocRefreshListener(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(fragment.editMode) {
			fragment.listView.postDelayed(new DocRefreshDoneTask(this), 300); // 下拉刷新
		} else {
			fragment.pageIndex = 0;
			fragment.loadFiles();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(fragment.editMode) {
			fragment.listView.postDelayed(new DocLoadMoreDoneTask(this), 300); // 上拉加载更多
		} else if ((fragment.pageIndex + 1) * 50 < fragment.unusedCount) {
			fragment.pageIndex++;
			fragment.loadFiles();
		} else {
			fragment.listView.postDelayed(new DocNoMoreDataTask(this), 300);
		}
	}

}

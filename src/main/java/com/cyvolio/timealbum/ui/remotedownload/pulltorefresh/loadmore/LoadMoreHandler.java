/*
 * Callback interface that receives the requesting container when more items should load.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore;

public interface LoadMoreHandler {

	public void onLoadMore(LoadMoreContainer loadMoreContainer);
}

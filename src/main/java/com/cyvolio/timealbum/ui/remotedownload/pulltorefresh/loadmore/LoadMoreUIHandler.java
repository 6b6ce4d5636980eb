/*
 * Callback interface for reporting load-more states to UI code, with the container passed to each.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore;

public interface LoadMoreUIHandler {
	void onLoading(final LoadMoreContainer loadmoreContainer);
	void onLoadFinish(final LoadMoreContainer loadmoreContainer, final boolean empty, final boolean hasMore);
	void onWaitToLoadMore(final LoadMoreContainer loadmoreContainer);
	/**
	 * Reports a failure with a numeric error code and a message.
	 */
	void onLoadError(final LoadMoreContainer loadmoreContainer, final int errorCode, final String errorMessage);
}

/*
 * Has separate callbacks for the first, refresh and more loads. Each success callback carries a
 * RemoteDownloadTaskListResponse and a next-page flag, and each failure callback carries an error
 * code and a message. Separate pre-load, error and complete hooks frame these.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;

public interface LoadDataListener {
	public void onPreLoadData();

	public void onFirstSuccess(RemoteDownloadTaskListResponse dataList, boolean hasNextPage);

	public void onRefreshSuccess(RemoteDownloadTaskListResponse dataList, boolean hasNextPage);

	public void onMoreSuccess(RemoteDownloadTaskListResponse dataList, boolean hasNextPage);

	public void onFirstFail(int errorCode, String errorMsg);

	public void onRefreshFail(int errorCode, String errorMsg);

	public void onMoreFail(int errorCode, String errorMsg);

	public void onLoadError();

	public void onLoadComplete();

	public void onPreLoadMoreData();

}

/*
 * Receives the events of a list load: one success and error pair each for first load, load more
 * and refresh, plus start, loading, completion and end notices.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;

public interface LoadCallback {

    void onLoadStart();

    void onFirstLoadSuccess(RemoteDownloadTaskListResponse response,boolean hasMore);

    void onFirstLoadError(int code,String msg);

    void showLoading();

    void onLoadMoreSuccess(RemoteDownloadTaskListResponse response,boolean hasMore);

    void onLoadMoreError(int code,String msg);

    void onLoadComplete();

    void onRefreshSuccess(RemoteDownloadTaskListResponse response,boolean hasMore);

    void onRefreshError(int code,String msg);

    void onLoadEnd();

}

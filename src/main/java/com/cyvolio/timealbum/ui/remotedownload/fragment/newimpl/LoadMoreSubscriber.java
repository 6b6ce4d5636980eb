/*
 * Handles a load-more page as an RxJava subscriber: it checks rtn and the task list, reports
 * through the callback, then advances the module offset. Unlike the first-load and refresh
 * subscribers, it takes no loadType and leaves total unchanged.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;

import java.util.List;

import rx.Subscriber;

class LoadMoreSubscriber extends Subscriber {

    final RemoteDownloadModule module;
    final LoadCallback callback;

    LoadMoreSubscriber(RemoteDownloadModule module, LoadCallback callback){
        super();
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onNext(Object object) {
        handleLoadMore((RemoteDownloadTaskListResponse) object);
    }

    @Override
    public void onCompleted() {
        callback.onLoadComplete();
    }

    @Override
    public void onError(Throwable e) {
        // Stream errors use code -2 and are followed by onLoadEnd. The rtn and null-list error
        // paths skip onLoadEnd.
        callback.onLoadMoreError(-2,"加载下载列表失败");
        callback.onLoadEnd();
    }

    public void handleLoadMore(RemoteDownloadTaskListResponse response){
        int rtn = response.getRtn();
        if (rtn != 0) {
            callback.onLoadMoreError(rtn,"加载下载列表失败");
            return;
        }

        List<TaskInfo> tasks = response.getTasks();
        if (tasks == null) {
            callback.onLoadMoreError(rtn,"加载下载列表失败");
            return;
        }
        // hasMore is true when srcTaskCount is 10 or more. The offset only advances after
        // onLoadMoreSuccess returns, so code run inside that callback still sees the old offset.
        callback.onLoadMoreSuccess(response,response.srcTaskCount < 10 ?false:true);
        module.offset += response.srcTaskCount;
    }
}

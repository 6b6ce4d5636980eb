/*
 * Handles a refresh response as an RxJava subscriber. It recomputes the module total from loadType
 * the same way the first load does, checks the task list, and reports onRefreshSuccess or
 * onRefreshError. It never changes the module offset.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;

import java.util.List;

import rx.Subscriber;

class RefreshSubscriber extends Subscriber {

    final RemoteDownloadModule module;
    final LoadCallback callback;
    final int loadType;

    RefreshSubscriber(RemoteDownloadModule module, LoadCallback callback, int loadType){
        super();
        this.module = module;
        this.callback = callback;
        this.loadType = loadType;
    }

    @Override
    public void onNext(Object object) {
        handleRefresh((RemoteDownloadTaskListResponse) object);
    }

    @Override
    public void onCompleted() {
        callback.onLoadComplete();
    }

    @Override
    public void onError(Throwable e) {
        // A stream error is reported with code -2 and then onLoadEnd.
        callback.onRefreshError(-2,"刷新下载列表失败");
        callback.onLoadEnd();
    }

    public void handleRefresh(RemoteDownloadTaskListResponse response){
        int rtn = response.getRtn();
        if (rtn != 0) {

            callback.onRefreshError(rtn,"刷新下载列表失败");
            return;
        }
        // Types 5, 1 and 4 set total from the download count, the complete count or their sum. Any
        // other type keeps the previous total.
        if (loadType == 5) {
            module.total = response.getDlNum();
        } else if (loadType == 1) {
            module.total = response.getCompleteNum();
        } else if (loadType == 4) {
            module.total = response.getDlNum() + response.getCompleteNum();
        }

        List<TaskInfo> tasks = response.getTasks();
        if (tasks == null) {
            callback.onRefreshError(rtn,"刷新下载列表失败");
            return;
        }
        // hasMore compares the returned tasks with the new total: 10 tasks against a total of 25
        // gives true, and 25 or more gives false.
        callback.onRefreshSuccess(response,tasks.size()>=module.total?false:true);
    }
}

/*
 * Handles the response of the first list load as an RxJava subscriber: onNext casts each item to
 * RemoteDownloadTaskListResponse and handleFirstLoad reports it to the LoadCallback. On success it
 * also writes the module's shared total and offset, which later pages build on.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;

import java.util.List;

import rx.Subscriber;

class FirstLoadSubscriber extends Subscriber {

    final RemoteDownloadModule module;
    final LoadCallback callback;
    final int loadType;

    FirstLoadSubscriber(RemoteDownloadModule module, LoadCallback callback, int loadType){
        super();
        this.module = module;
        this.callback = callback;
        this.loadType = loadType;
    }

    @Override
    public void onNext(Object object) {
        // The cast throws ClassCastException for any other item type.
        handleFirstLoad((RemoteDownloadTaskListResponse) object);
    }

    @Override
    public void onCompleted() {
        callback.onLoadComplete();
    }

    @Override
    public void onError(Throwable e) {
        // A stream error is reported with code -2, and only this path also calls onLoadEnd.
        XLLog.d(RemoteDownloadModule.TAG,"loadFirst onError");
        callback.onFirstLoadError(-2,"获取下载列表失败");
        callback.onLoadEnd();
    }

    public void handleFirstLoad(RemoteDownloadTaskListResponse response){
        XLLog.d(RemoteDownloadModule.TAG,"loadFirst onNext");
        int rtn = response.getRtn();
        // A non-zero rtn is passed on as the error code, and total and offset stay as they were.
        if (rtn != 0) {
            XLLog.d(RemoteDownloadModule.TAG,"loadFirst onNext 获取下载列表失败");
            callback.onFirstLoadError(rtn,"获取下载列表失败");
            return;
        }

        // Types 5, 1 and 4 pick the download count, the complete count or their sum as total. Any
        // other type leaves total unchanged.
        if (loadType == 5) {
            module.total = response.getDlNum();
        } else if (loadType == 1) {
            module.total = response.getCompleteNum();
        } else if (loadType == 4) {
            module.total = response.getDlNum() + response.getCompleteNum();
        }

        List<TaskInfo> tasks = response.getTasks();
        if (tasks == null) {
            XLLog.d(RemoteDownloadModule.TAG,"loadFirst onNext 获取下载列表失败");
            callback.onFirstLoadError(rtn,"获取下载列表失败");
            return;
        }

        // The offset grows by srcTaskCount, not by the size of tasks.
        module.offset += response.srcTaskCount;
        XLLog.d(RemoteDownloadModule.TAG,"loadFirst onNext success Count"+tasks.size());
        // hasMore is true when at least 10 source tasks came back: 10 gives true, 7 gives false.
        callback.onFirstLoadSuccess(response,response.srcTaskCount < 10?false:true);
    }
}

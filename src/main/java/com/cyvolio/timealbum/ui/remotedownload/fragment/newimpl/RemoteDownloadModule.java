/*
 * Loads the remote-download task list in pages of ten for the device currently selected in
 * XZBDeviceManager and reports the results to a LoadCallback. load starts over at offset 0,
 * loadMore asks for the page at offset while offset is below total, and refresh re-fetches from 0
 * everything paged in so far. Each entry point first cancels every subscriber still running, so a
 * new request drops the one before it. With no device selected, load and refresh fall back to
 * RemoteDownloadManger's cached list, and loadMore reports an error. The subscribers and start
 * actions are given the module itself, which keeps its paging state in the package-visible offset
 * and total fields.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadListReqTask;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用来处理数据加载
 */
public class RemoteDownloadModule implements RemoteDownloadRepository {
    static final String TAG = RemoteDownloadModule.class.getSimpleName();
    /**
     * Page size for load and loadMore; refresh asks for at least this many items.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Index of the next page to request; load resets it to 0 and refresh reads it to decide how
     * many items to re-fetch.
     */
    int offset;
    /**
     * Upper bound for loadMore: once offset reaches it, loadMore stops. Nothing in this class
     * assigns it, so it starts at 0, and a loadMore made before anything sets it reports no more
     * data.
     */
    int total;

    private Subscriber<RemoteDownloadTaskListResponse> firstSubscriber;//是正在进行的subscriber
    private LoadCallback listener;
    private Subscriber<RemoteDownloadTaskListResponse> refreshSubscriber;
    private Subscriber<RemoteDownloadTaskListResponse> moreSubscriber;

    public RemoteDownloadModule(){

    }

    @Override
    public void cancel() {
        // Unsubscribing all three means a new request of any kind stops the result of one still
        // running from being delivered, so a late response does not overwrite newer data.
        if(refreshSubscriber!=null && !refreshSubscriber.isUnsubscribed()){
            refreshSubscriber.unsubscribe();
        }
        if(firstSubscriber!=null && !firstSubscriber.isUnsubscribed()){
            firstSubscriber.unsubscribe();
        }
        if(moreSubscriber!=null && !moreSubscriber.isUnsubscribed()){
            moreSubscriber.unsubscribe();
        }
    }

    @Override
    public void load(int taskType, final LoadCallback listener) {
        XLLog.d(TAG, "loadFirst enter");
        cancel();

        // A first load always starts from the top, discarding any earlier paging position.
        offset = 0;
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        if (xlDevice == null) {
            // With no device selected the cached list stands in, and a non-empty cache is reported
            // as a success with false as the second argument.
            RemoteDownloadTaskListResponse response = RemoteDownloadManger.getInstance().getCachedTaskList();
            List<TaskInfo> taskList = response.getTasks();
            if (taskList != null && taskList.size() > 0) {
                listener.onFirstLoadSuccess(response,false);
                listener.onLoadComplete();
            } else {
                listener.onFirstLoadError(-1, "\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u4e0b\u8f7d\u5b9d\uff0c\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff01");
                listener.onLoadEnd();
            }
        } else {
            RemoteDownloadListReqTask task = new RemoteDownloadListReqTask(xlDevice.getDeviceName(), offset, PAGE_SIZE, taskType, 1);
            firstSubscriber = new FirstLoadSubscriber(this,listener, taskType);
            // In RxJava 1 the subscribeOn nearest the source decides its thread, so the request
            // runs on an io thread, while the later subscribeOn makes the doOnSubscribe start
            // action run on the main thread; observeOn then delivers the results on the main
            // thread.
            task.toObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new StartLoadAction(this,listener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(firstSubscriber);
        }
    }

    @Override
    public void loadMore(int taskType, final LoadCallback listener) {
        cancel();

        // cancel() has already run, so this early return still stops any request in flight.
        // Example: with offset 20 and total 20 the callback gets error code 0 and no request is
        // made; with offset 10 and total 25 the request asks for 10 items starting at index 10.
        if (offset >= total) {
            listener.onLoadMoreError(0, "\u65e0\u66f4\u591a\u6570\u636e");
            return;
        }
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice == null) {
            listener.onLoadMoreError(-1, "\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u4e0b\u8f7d\u5b9d\uff0c\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff01");
        } else {
            RemoteDownloadListReqTask task = new RemoteDownloadListReqTask(xlDevice.getDeviceName(), offset, PAGE_SIZE, taskType, 1);
            moreSubscriber = new LoadMoreSubscriber(this, listener);
            task.toObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new LoadMoreStartAction(this,listener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moreSubscriber);
        }

    }

    @Override
    public void refresh(int taskType, final LoadCallback listener) {
        cancel();
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (xlDevice == null) {
            RemoteDownloadTaskListResponse response = RemoteDownloadManger.getInstance().getCachedTaskList();
            List<TaskInfo> taskList = response.getTasks();
            if (taskList != null && taskList.size() > 0) {
                listener.onRefreshSuccess(response,false);
            } else {
                listener.onRefreshError(-1, "\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u4e0b\u8f7d\u5b9d\uff0c\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff01");
            }
        } else {
            // Re-fetches from index 0 as many items as are already paged in, and never fewer than
            // one page: offset 30 asks for 30 items, while offset 0 or 10 asks for 10. offset
            // itself is left unchanged.
            RemoteDownloadListReqTask task = new RemoteDownloadListReqTask(xlDevice.getDeviceName(), 0, offset > PAGE_SIZE ? offset : PAGE_SIZE, taskType, 1);
            refreshSubscriber = new RefreshSubscriber(this,listener, taskType);


            task.toObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new RefreshStartAction(this,listener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshSubscriber);
        }
    }

}

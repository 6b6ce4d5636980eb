/*
 * Loads one phone's backup file list from the current device in pages of 30 and passes the results
 * to a BackupDevContentView; it also sends delete and attribute requests. fetchFirstGroup and
 * fetchNextGroup both go through fetchGroup, which uses fetchState to drop or cancel overlapping
 * requests. fetchGroup runs the device call on an IO thread and delivers results on the main
 * thread. The single subscription field is what fetchGroup and onDestroy cancel. After onDestroy
 * the view is null, and fetchGroup checks for this before reporting device problems.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 页面操作实现类
 * <p>
 */
public class BackupDevContentPresenterImpl implements BackupFileOperationView {
    final String TAG = this.getClass().getSimpleName();
    /**
     * Number of items asked for per request; nextStartPos is the offset.
     */
    private static final int PAGE_SIZE = 30;
    private String deviceId;
    BackupDevContentView view;
    /**
     * Offset for the next request. It is reset to 0 only in fetchFirstGroup.
     */
    int nextStartPos;
    /**
     * STATE_IDLE is set again here only when no device is found; the other states are set just
     * before a request is sent.
     */
    int fetchState = FetchStateConstants.STATE_IDLE;
    private interface FetchStateConstants {
        int STATE_IDLE = 0;
        int STATE_REFRESHING = 1;
        int STATE_LOADING_MORE = 2;
    }
    private Subscription subscription;
    public BackupDevContentPresenterImpl(BackupDevContentView view,String deviceId) {
        this.view = view;
        this.deviceId = deviceId;
    }


    /**
     * Forwards to the view's end-of-data callback.
     */
    final void notifyLoadComplete() {
        view.onRefreshComplete();
    }


    @Override
    public void fetchFirstGroup() {
        // The offset is zeroed even when fetchGroup then drops the call because a refresh is
        // already running.
        nextStartPos = 0;
        fetchGroup(true);
    }

    @Override
    public void fetchNextGroup() {

        fetchGroup(false);
    }


    /**
     * Drops any request while a refresh runs. While a page load runs, another page load is
     * dropped, but a first-page request cancels it and goes ahead. synchronized keeps the check
     * and the state change together.
     */
    private synchronized void fetchGroup(boolean isFirstGroup){
        switch (fetchState){
            case FetchStateConstants.STATE_IDLE:
                break;
            case FetchStateConstants.STATE_REFRESHING:
                return;
            case FetchStateConstants.STATE_LOADING_MORE:
                if(!isFirstGroup)return;
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                break;

        }
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            if (view != null) {
                view.showToast2("设备不在线");
                // Nothing is sent, so the loader and the pull indicator are closed as after a
                // failed request.
                view.setLoadingState(true);
            }
            fetchState = FetchStateConstants.STATE_IDLE;
            return;
        }
        // A box flagged offline may still answer, so the request is sent anyway.
        if (!device.isLocalOnlyMode() && view != null) {
            view.showToast2("设备不在线");
        }
        // For example, a pull-down sets REFRESHING, so a scroll-triggered fetchNextGroup that
        // follows returns at once.
        fetchState = isFirstGroup ? FetchStateConstants.STATE_REFRESHING : FetchStateConstants.STATE_LOADING_MORE;

        XLLog.d(TAG, String.format("_fetchNextGroup, 开始请求, isFirstGroup: %s, mStartPos: %d",
                isFirstGroup, nextStartPos));

        // ConvertResponseFunc runs on the IO thread with the request, since subscribeOn applies to
        // the whole chain; the success and error actions run on the main thread, and the success
        // action also gets isFirstGroup.
        subscription = device.getBackupFileList(nextStartPos, PAGE_SIZE,deviceId)
                .map(new ConvertResponseFunc(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FetchDataSuccessAction(this,isFirstGroup), new FetchDataErrorAction(this));
    }

    @Override
    public void onDestroy() {
        view = null;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }



    @Override
    public void deleteFiles(long[] fileId) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Deletion needs a current device in local-only mode; otherwise the view gets a failure
        // with null results and a toast, and nothing is sent.
        if (device == null || !device.isLocalOnlyMode()) {
            this.view.onDeleteResult(false, null);
            this.view.showToast2("设备离线，未能发起请求");
            return;
        }


        device.requestDeleteFiles(fileId, new DeleteFileCallback(this));
    }

    @Override
    public void setFileAttr(boolean priv, long[] fileIds) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isLocalOnlyMode()) {
            this.view.onConvertResult(false, false, null);
            this.view.showToast2("设备离线，未能发起请求");
            return;
        }
        // 1 marks a file private and 0 does not; SetFileAttrCallback receives priv so the result
        // can be reported with it.
        int attr = priv ? 1 : 0;
        device.requestSetFileAttr(priv ? 1 : 0, attr,
                fileIds, new SetFileAttrCallback(this, priv));
    }

}

/*
 * Loads one device's backup file list in pages of 30 on an io thread and hands each page to a
 * BackupDevContentView on the main thread. It also forwards delete and privacy changes to the
 * current device. mStartPos is the offset of the next page; it only grows as files arrive, and
 * loadFirstPage sets it back to 0. mLoadState decides which fetchGroup calls may start a request.
 * detach drops the view and cancels the running list request.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_content;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.BackupConsumeApiInterface;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.HttpException;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.ListFileCxt;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  Presenter:  获取并展示一台备份设备的所有备份文件的内容、对数据进行管理等
 *
 */
public class BackupDevContentPresenterImpl implements BackupDevContentPresenter {

    final String TAG  = getClass().getSimpleName();

    private static final int PAGE_SIZE = 30; // 一次请求拉取一页
    private Subscription mSubscription;

    /**
     * Offset of the next page. It is 0 at first, 30 after a full first page, and 42 after a
     * further page of 12; an empty page leaves it unchanged.
     */
    int mStartPos;

    BackupDevContentView mView;
    /**
     * Set when a request starts; set to STATE_IDLE on success and to STATE_ERROR on failure.
     */
    int mLoadState = LoadState.STATE_IDLE;
    private String mDevId;

    public BackupDevContentPresenterImpl(BackupDevContentView view, String devId) {
        mView = view;
        mDevId = devId;
    }

    private interface LoadState  {
        int STATE_IDLE = 0;
        int STATE_LOADING = 1;
        int STATE_ERROR = 2;
    }

    /**
     * Ends paging in the view; used for an empty next page and for every failure.
     */
    final void notifyLoadComplete(){
        mView.setLoadComplete2();
    }


    /**
     * Starts over from offset 0, and the view replaces its list with the result through setData.
     */
    @Override
    public void loadFirstPage() {
        mStartPos = 0;  // 置为第一组
        fetchGroup(true);
    }

    @Override
    public void loadNextPage() {
        fetchGroup(false);
    }

    /**
     * A first-page call in STATE_ERROR cancels the current subscription and starts again, while a
     * next-page call in that state returns. STATE_LOADING turns both away. A next-page request is
     * recorded as STATE_ERROR until it succeeds, so a second next-page call made meanwhile also
     * returns. After a failure, only loadFirstPage starts loading again.
     */
    private synchronized void fetchGroup(final boolean isFirstGroup) {

        switch (mLoadState) {
            case LoadState.STATE_LOADING :
                return;
            case LoadState.STATE_ERROR :
                if (isFirstGroup) {
                    if (mSubscription != null && !mSubscription.isUnsubscribed())
                        mSubscription.unsubscribe();
                    break;
                } else
                    return;

            default:
        }

        // With no current device nothing is sent. Being offline only shows a toast, and the
        // request is still made.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            if (mView != null) {
                mView.showToast("设备不在线");
                mView.onRequestFailed(true);
            }
            return;
        }
        if (!device.isOnline() && mView != null) {
            mView.showToast("设备不在线");
        }

        // First pages are recorded as STATE_LOADING and next pages as STATE_ERROR; the switch
        // above reads these values.
        mLoadState = isFirstGroup ? LoadState.STATE_LOADING : LoadState.STATE_ERROR;

        XLLog.d(TAG, String.format("_fetchNextGroup, 开始请求, isFirstGroup: %s, mStartPos: %d",
                isFirstGroup, mStartPos));

        mSubscription = device.listBackupFiles(mStartPos, PAGE_SIZE, mDevId)
                .map(new Func1<ListFileCxt, List<DeviceFile>>() {
                    @Override
                    public List<DeviceFile> call(ListFileCxt res) {
                        // Runs on the io thread, before delivery. mStartPos is moved on the main
                        // thread once the page is delivered.
                        return res.getFileList();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceFile>>() {
                    @Override
                    public void call(List<DeviceFile> fileList) {
                        mLoadState = LoadState.STATE_IDLE;
                        // mStartPos only moves when files came back.
                        if (fileList != null && fileList.size() > 0) {
                            mStartPos += fileList.size();
                        }
                        // An empty first page still reaches the view as an empty list, so the view
                        // can show its empty state. An empty next page ends paging instead.
                        if (fileList == null || fileList.size() == 0) {
                            if (!isFirstGroup)
                                notifyLoadComplete();
                            if (isFirstGroup) {
                                mView.setData(new ArrayList<DeviceFile>());
                            }
                        } else {
                            if (isFirstGroup) {
                                mView.setData(fileList);
                            } else {
                                mView.appendData(fileList);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The view is told the failure came from the network only when it is an
                        // HttpException, and paging is ended.
                        mLoadState = LoadState.STATE_ERROR;
                        notifyLoadComplete();
                        mView.onRequestFailed(throwable instanceof HttpException);
                    }
                });
    }

    /**
     * Unsubscribing cancels a running list request. The delete and privacy callbacks check mView
     * for null instead.
     */
    @Override
    public void detach() {
        mView = null;
        if (mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
    }

    @Override
    public void deleteFiles(final long []ids) {

        // The request is only sent to an online current device; otherwise the view gets a failed
        // result and a toast at once. Failures also tell the view whether the network or the
        // device failed.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && device.isOnline()) {

            device.deleteBackupFiles(ids, new BackupConsumeApiInterface.DeleteBackupFileCallBack() {
                public void onSuccess(XLRtnResult[] arrRetItem) {
                    if (mView == null) return;
                    mView.onDeleteResult(true, arrRetItem);
                }

                public void onFailure(HttpException networkException) {
                    if (mView == null) return;
                    mView.onDeleteResult(false, null);
                    mView.onRequestFailed(true);
                }

                public void onHardwareFailure(long returnCode) {
                    if (mView == null) return;
                    mView.onDeleteResult(false, null);
                    mView.onRequestFailed(false);
                }
            });
        } else {
            mView.onDeleteResult(false, null);
            mView.showToast("设备离线，未能发起请求");
        }

    }

    @Override
    public void setFilePrivate(final boolean isPrivate, long[] ids) {

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device != null && device.isOnline()) {
            // Both integer arguments are 1 to make files private and 0 to make them public.
            device.operateBackupFiles(isPrivate ? 1 : 0, isPrivate ? 1 : 0, ids, new BackupConsumeApiInterface.OperateBackupFileCallBack() {
                @Override
                public void onSuccess(XLRtnResult[] arrRetItem) {
                    if (mView == null) return;
                    mView.onPrivateResult(true, isPrivate, arrRetItem);
                }

                @Override
                public void onFailure(HttpException networkException) {
                    if (mView == null) return;
                    mView.onPrivateResult(false, isPrivate, null);
                    mView.onRequestFailed(true);
                }

                @Override
                public void onHardwareFailure(long returnCode) {
                    if (mView == null) return;
                    mView.onPrivateResult(false, isPrivate, null);
                    mView.onRequestFailed(false);
                }
            });
        } else {
            mView.onPrivateResult(false, isPrivate, null);
            mView.showToast("设备离线，未能发起请求");
        }
    }
}

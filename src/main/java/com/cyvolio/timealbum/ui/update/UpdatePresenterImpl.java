/*
 * Drives the app and device update checks and routes their results to the UpdateView. The soft
 * query runs on the IO scheduler and reports on the main thread. When no upgrade is needed, or a
 * type-3 install starts, onSoftQueryComplete unlocks the hardware query, which runs only for a
 * current device that passes isRemoteAndFlagSet and isLan. Each response is split by upgradeType.
 * Type 1 opens a dialog with forceUpdate set. Other types first check the local install file, then
 * either show a dialog or download through the one DownloadEngine and DownloadWatcher. softQueried
 * and softQueryComplete are the shared state that orders these steps.
 */
package com.cyvolio.timealbum.ui.update;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.newimpl.DownloadEngine;
import com.cyvolio.timealbum.download.newimpl.FileDownLoaderManager;
import com.cyvolio.timealbum.net.observable.QueryUpdateObservable;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenterImpl implements UpdatePresenter {
    public static final String TAG = "UpdatePresenterImpl";

    /**
     * Set to null by detachView.
     */
    UpdateView view;
    Resources resources;
    private Context context;
    private DownloadEngine downloader;
    private DownloadWatcher downloadWatcher;
    /**
     * Unlike softQueryComplete, this flag is also set when an APK download is queued and cleared
     * when one is refused for lack of wifi.
     */
    private boolean softQueried = false; // 是否查询过升级
    boolean hardQueried = false;
    /**
     * Gates startHardUpdateQuery. It is set only in onSoftQueryComplete and never cleared, so
     * after the soft check finishes every later hardware query may run.
     */
    private boolean softQueryComplete = false;

    public UpdatePresenterImpl(UpdateView view, @NonNull Context context) {
        this.view = view;
        resources = context.getResources();
        this.context = context;
        // One engine and one watcher per presenter, so every download this presenter starts is
        // polled by the same watcher.
        downloader = FileDownLoaderManager.createEngine(1);
        downloadWatcher = new DownloadWatcher(downloader);
    }

    @Override
    @Deprecated
    public void onDeprecatedCall() {

    }

    @Override
    public void querySoftUpdate() {
        // Results reach SoftQueryResultAction, which calls handleSoftUpdate; errors go to
        // LogErrorAction.
        QueryUpdateObservable.getSoftObservable()
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new SoftQueryResultAction(this), new LogErrorAction(
                        this));
    }

    @Override
    public boolean startHardUpdateQuery() {
        // Calls before the soft check completes return false; onSoftQueryComplete calls this again
        // afterwards.
        if (!softQueryComplete) {
            XLLog.warn(TAG, "软件还未询问过升级，不能询问硬件");
            return false;
        }

        final XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev == null || !curDev.isRemoteAndFlagSet()) {
            XLLog.warn(TAG, "startHardUpdateQuery : curDev == null || !curDev.isOk()");
            return false;
        }
        if (!curDev.isLan()) {
            XLLog.warn(TAG, "startHardUpdateQuery : !curDev.isLan() ，不是局域网的");
            return false;
        }
        // 从设备获取版本信息，再去升级服务器查询新版本
        curDev.getUpdateInfo()
                .flatMap(new DevUpdateInfoFunc(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DeviceUpdateInfoAction(this, curDev),
                        new HardQueryErrorAction(this));
        // Returns true once the device-info to server-query chain is subscribed, not when an
        // update is found. The outcome arrives later in DeviceUpdateInfoAction or
        // HardQueryErrorAction.
        return true;
    }

    void handleSoftUpdate(QueryUpdateResponse queryRes) {
        // upgradeSign false ends the soft check at once and moves on to the hardware query.
        if (!queryRes.upgradeSign) {
            XLLog.d(TAG, "软件 ，不需要升级");
            onSoftQueryComplete();
            return;
        }

        // Type 1 skips the local file check and opens a dialog with forceUpdate true. This method
        // does not call onSoftQueryComplete on this path.
        if (queryRes.upgradeType == 1) {
            XLLog.d(TAG, " soft， 强制升级");
            forceSoftUpdate(queryRes);
            return;
        }

        XLLog.d(TAG, "soft， 非强制升级");
        // 比对本地安装文件，如果已下载并校验成功，则直接弹出提示框
        UpdateUtil.getInstance().verifyUpdateInfo(queryRes).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SoftInstallCheckAction(this, queryRes), new SoftUpdateErrorAction(this));
    }

    @Override
    public boolean isSoftQueried() {
        // Can fall back to false after an APK download is refused off wifi (see
        // goDownloadInstallFile).
        return softQueried;
    }

    /**
     * Sets both flags; this is what unblocks startHardUpdateQuery, which then runs for the current
     * box (it may have become ready on the LAN while the soft query was pending).
     */
    final void onSoftQueryComplete() {
        XLLog.d(TAG, "_onSoftQueryComplete");
        softQueried = true;
        softQueryComplete = true;
        startHardUpdateQuery();
    }

    void handleHardUpdate(final XLDevice dev, QueryUpdateResponse queryRes) {
        // Unlike the soft path, no upgrade just returns and sets no flag.
        if (!queryRes.upgradeSign) {
            XLLog.d(TAG, "硬件 ，不需要升级");
            return;
        }

        // Type 1 goes to forceHardUpdate, which shows its dialog only on wifi with a LAN device.
        if (queryRes.upgradeType == 1) {
            XLLog.d(TAG, "硬件强制升级");
            forceHardUpdate(dev, queryRes);
            return;
        }

        XLLog.d(TAG, "硬件，非强制升级");
        // 比对本地安装文件，如果已下载并校验成功，则直接弹出提示框
        UpdateUtil.getInstance().verifyDeviceUpdateInfo(queryRes, dev)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HardInstallCheckAction(this, dev, queryRes), new HardUpdateErrorAction(this));
    }

    @Override
    public void detachView() {
        // Drops the only reference the presenter holds to the view.
        view = null;
    }

    // 下载安装文件
    boolean handleUpdateDownload(boolean isSoft, QueryUpdateResponse queryRes) {
        // Soft downloads always take the wifi-only watched download, with a
        // SoftUpdateDownloadListener.
        if (isSoft) {
            SoftUpdateDownloadListener clickLitener = new SoftUpdateDownloadListener(this, queryRes);
            goDownloadInstallFile(true, queryRes.ETag, queryRes.url, clickLitener);
            return true;
        }

        // For firmware, a saved file whose MD5 matches the ETag goes to downloadFileWithProgress
        // with the hardware version code; otherwise the file is downloaded and watched like the
        // APK.
        if (UpdateUtil.getInstance().isFileMd5Matched(false, queryRes.ETag)) {
            downloadFileWithProgress(queryRes.ETag, queryRes.getHardVerCode());
        } else {
            // 触发普通下载
            HardUpdateDownloadListener clickLitener = new HardUpdateDownloadListener(this, queryRes);
            goDownloadInstallFile(false, queryRes.ETag, queryRes.url, clickLitener);
        }
        // Returns true on every branch, even when goDownloadInstallFile declined to start off
        // wifi.
        return true;
    }

    final void showSoftUpdateDialog(QueryUpdateResponse queryRes) {
        // Reached once the local APK checks out. Type 2 shows a cancellable dialog with
        // versionInfo as tips. Type 3 completes the soft check and installs without asking. Any
        // other type does nothing.
        switch (queryRes.upgradeType) {
            case 2:
                view.showNotifyDialog(resources.getString(R.string.update_notify_dlg_title_soft),
                        resources.getString(R.string.update_notify_dlg_nonforce_soft_content),
                        queryRes.versionInfo, false,
                        new UpdateNotifyDialogCallback(this, queryRes));
                break;

            case 3:
                onSoftQueryComplete();
                view.startInstall();
                break;

            default:
                break;
        }
    }

    final void showHardUpdateDialog(XLDevice dev, QueryUpdateResponse queryRes) {
        // Type 3 installs without a dialog and, unlike the soft case, sets no flag.
        switch (queryRes.upgradeType) {
            case 2:
                view.showNotifyDialog(resources.getString(R.string.update_notify_dlg_title_hard),
                        resources.getString(R.string.update_notify_dlg_nonforce_hard_content),
                        queryRes.versionInfo, false,
                        new DeviceUpdateDialogCallback(this, dev, queryRes));
                break;

            case 3:
                view.startInstall();
                break;

            default:
                break;
        }
    }

    // 强制升级：
    // 1. 只在wifi且局域网下
    // 2. 提示升级弹框。
    private void forceHardUpdate(final XLDevice dev, final QueryUpdateResponse queryRes) {
        // The progress listener receives the upload listener and the commit callback, and all
        // three are handed to the forced dialog's confirm callback.
        final FirmwareUploadListener firmwareUploadListener = new FirmwareUploadListener(this, dev, queryRes);
        final FirmwareCommitCallback firmwareCommitCallback = new FirmwareCommitCallback(this);
        final DownloadProgressListener downloadProgressListener = new DownloadProgressListener(this, queryRes,
                firmwareUploadListener, firmwareCommitCallback);

        try {
            XLLog.d(TAG, "强制升级硬件开始");
            // Off wifi or on a device failing isLan, the forced dialog is skipped, not queued.
            if (!NetworkUtil.isWifiConnected(context) || dev == null
                    || !dev.isLan()) {
                XLLog.warn(TAG, "发现不是wifi活着dev不是局域网的，不提示升级了！");
                return;
            }

            // forceUpdate true hides the cancel button and makes back do nothing in
            // UpdateNotifyDialog.
            view.showNotifyDialog(resources.getString(R.string.update_notify_dlg_title_hard),
                    resources.getString(R.string.update_notify_dlg_force_hard_content),
                    queryRes.versionInfo, true, new UpdateConfirmDialogCallback(this, queryRes, dev,
                            firmwareUploadListener, firmwareCommitCallback, downloadProgressListener));

        } catch (Exception e) {
            // Any exception from the checks or from showNotifyDialog is logged, and no forced
            // dialog appears.
            XLLog.error(TAG, "_forceHardUpdate ->" + e.getMessage());
        }
    }

    // 仅在wifi下触发下载
    final void goDownloadInstallFile(boolean isApk, String savedName, String url, DownloadWatcher.TaskListener clickLitener) {
        // Off wifi nothing is queued. For an APK, softQueried is reset, so isSoftQueried reports
        // false again.
        if (!NetworkUtil.isWifiConnected(context)) {
            XLLog.d(TAG, "当前网路是非wifi，不下载");
            if (isApk) {
                softQueried = false;
            }
            return;
        }

        // 获取安装文件的磁盘存储路径
        String saveName;
        // isApk picks the APK or the firmware naming rule for the same ETag-based name.
        if (isApk) {
            saveName = UpdateUtil.getApkRenamePath(savedName);
        } else {
            saveName = UpdateUtil.getFirmwareRenamePath(savedName);
        }
        String saveDir = UpdateUtil.getSaveDir();

        XLLog.info(TAG,
                String.format("保存文件名：%s\n 保存路径:%s \n 下载url:%s", saveName, saveDir, url));

        // 触发普通下载
        String taskId = downloader.buildDownloadUrl(saveName, url, saveDir);
        downloadWatcher.addWatch(taskId, clickLitener);

        if (isApk) {
            XLLog.d(TAG, "_goDownloadInstallFileUnderWIFI 开始下载。 mIsSoftQueried = true");
            // softQueried is set only after the task has been queued.
            softQueried = true;
        }
    }

    private void forceSoftUpdate(QueryUpdateResponse queryRes) {
        // 弹出不可取消的提示框
        HardDownloadListener clickLitener = new HardDownloadListener(this, queryRes);
        // The HardDownloadListener is not registered with the watcher here; it is only passed to
        // SoftUpdateDialogCallback.
        view.showNotifyDialog(resources.getString(R.string.update_notify_dlg_title_soft),
                resources.getString(R.string.update_notify_dlg_force_soft_content),
                queryRes.versionInfo, true, new SoftUpdateDialogCallback(this, queryRes, clickLitener));
    }

    void installDownloadedFile(String etag) {
        // getSavedPath(true, ...) is the APK path; when it is null, a toast is shown and install
        // is skipped.
        String filePath = UpdateUtil.getInstance().getSavedPath(true, etag);
        if (filePath == null) {
            view.showToast("file path null");
            return;
        }

        view.installApk(UpdateUtil.getInstance().getSavedPath(true, etag));
    }

    void downloadFileWithProgress(String etag, int versionCode) {
        // Called from handleUpdateDownload once the firmware's MD5 matches. Progress and
        // completion go to the silent upload listener and callback.
        String saveDir = UpdateUtil.getInstance().getSavedPath(false, etag);
        String saveName = UpdateUtil.getInstance().getFirmwareRenamePath(etag);
        final SilentUploadListener listen = new SilentUploadListener(this);
        SilentUploadCallback callback = new SilentUploadCallback(this);

        UpdateUtil.getInstance().downloadFirmware(saveDir, saveName, versionCode, listen, callback);
    }

    // 验证硬件升级文件
    final void checkHardUpdateFile(final XLDevice dev, final QueryUpdateResponse queryRes) {
        // Same device file check as handleHardUpdate, but the result goes to
        // HardwareCheckResultAction instead of choosing between a dialog and a download.
        UpdateUtil.getInstance().verifyDeviceUpdateInfo(queryRes, dev)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HardwareCheckResultAction(this), new DeviceInfoErrorAction(this));
    }

}

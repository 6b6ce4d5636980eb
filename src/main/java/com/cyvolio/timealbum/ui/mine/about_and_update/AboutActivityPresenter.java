/*
 * Drives the about screen's log mode. Enabling sends a log-level request with level "t" for the
 * local user and the current device. Disabling sends level "w" for the ids saved when log mode was
 * enabled. Each request runs on an io thread, and its result reaches the main thread through the
 * small Action1 classes of this package, which call back into onOpenLog* or onCloseLog*. On
 * success the MineAboutView switch is updated and, if a current device exists, that device is sent
 * the same level; closing also marks a manual upload and asks the device to upload its log.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateLogToLevelRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.UploadLogFileRequest;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.log.SetLogConfigRequestTask;
import com.cyvolio.timealbum.tools.log.XLLogHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivityPresenter {
    /**
     * The only UI target; every success or failure callback below writes to it.
     */
    private MineAboutView view;
    static String TAG = AboutActivityPresenter.class.getSimpleName();

    public AboutActivityPresenter(MineAboutView mineAboutView) {
        view = mineAboutView;
    }

    /**
     * Only syncs the switch with the current logging flag; no request is sent.
     */
    public void refreshLogModeUi() {
        view.setLogSwitch(XLLog.isLogEnabled());
    }

    /**
     * Shows the confirmation prompt only while logging is off; if it is already on, the call does
     * nothing.
     */
    public void promptEnableLogMode() {
        if(!XLLog.isLogEnabled()) {
            view.showLogProgress();
        }
    }

    public void enableLogMode() {
        String logDeviceIds;
        SetLogConfigRequestTask request = new SetLogConfigRequestTask();
        request.setLogLevel("t");
        // The local user id is always added; a device id follows only when there is a current
        // device with a non-empty name.
        request.addDeviceId(XZBDeviceManager.getInstance().getLocalUserId());
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && !TextUtils.isEmpty(device.getDeviceName())) {
            // Only the first 12 characters of the device name serve as its id, so the name must be
            // at least 12 characters long.
            request.addDeviceId(device.getDeviceName().substring(0, 12));
        }
        // Taken before subscribing so the result action can save exactly this request's device ids
        // once the app confirms success.
        logDeviceIds = request.joinDeviceIds();
        request.getResultObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenLogResultAction(this, logDeviceIds), new OpenLogErrorAction(this));
        this.view.showLoading("开启日志模式...", true);
    }

    /**
     * Runs on the main thread after a zero result. It turns the switch on, refreshes the log
     * config and then tells the current device to use level "t"; that device reply is only logged.
     */
    final void onOpenLogSuccess() {
        view.dismissLoading();
        XLLogHelper.getInstance().queryLogConfig();
        view.setLogSwitch(true);
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            DevUpdateLogToLevelRequest.setLogLevel(XZBDeviceManager.getInstance().getCurrentDevice(), "t")
                    .subscribe(new OpenLogLevelSuccessAction(this), new OpenLogLevelErrorAction(this));
        }
    }

    final void onOpenLogFail() {
        XLLog.f(TAG, "onOpenLogFail enter");
        view.dismissLoading();
        view.showToast("开启日志模式失败，请稍后重试！");
    }

    final void onCloseLogFail() {
        XLLog.f(TAG, "onCloseLogFail enter");
        view.dismissLoading();
        view.showToast("关闭日志模式失败，请稍后重试！");
    }

    /**
     * Reached after the disable request succeeds. Besides turning the switch off, it asks the
     * current device for level "w" and then for a log upload; the two requests are independent and
     * their replies are only logged.
     */
    final void onCloseLogSuccess() {
        XLLog.f(TAG, "onCloseLogSuccess enter");
        view.dismissLoading();
        XLLogHelper.getInstance().setUploadAfterConfig(true);
        XLLogHelper.getInstance().queryLogConfig();
        // Must come before setLogSwitch(false), because the view shows the upload progress row
        // only when isManualUploading is already true.
        XLLogHelper.getInstance().setManualUploading(true);
        view.setLogSwitch(false);
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            DevUpdateLogToLevelRequest.setLogLevel(XZBDeviceManager.getInstance().getCurrentDevice(), "w")
                    .subscribe(new CloseLogLevelSuccessAction(this), new CloseLogLevelErrorAction(this));
        }
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            UploadLogFileRequest.uploadLog(XZBDeviceManager.getInstance().getCurrentDevice())
                    .subscribe(new UploadLogFileSuccessAction(this), new UploadLogErrorAction(this));
        }
    }

    public void disableLogMode() {
        SetLogConfigRequestTask request = new SetLogConfigRequestTask();
        request.setLogLevel("w");
        // Reads back the ids stored after a successful enable, looked up for the local user.
        String logDeviceIds = AppPreferences.getInstance().getOpenLogDeviceIds(XZBDeviceManager.getInstance().getLocalUserId());
        // The saved string is split on ':' and each piece becomes one id; for example "u1:dev"
        // yields the ids "u1" and "dev".
        String[] ids = logDeviceIds.split(":");
        for (int i = 0; i < ids.length; i++) {
            request.addDeviceId(ids[i]);
        }
        request.getResultObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CloseLogResultAction(this), new CloseLogErrorAction(this));
        view.showLoading("关闭日志模式...", true);
    }
}

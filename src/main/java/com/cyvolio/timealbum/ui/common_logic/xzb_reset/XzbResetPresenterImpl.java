/*
 * Resets the current device in stages. startReset checks preconditions, then queryFirmwareInfo
 * asks for the firmware version. FirmwareVersionCallback calls showResetConfirm when the version
 * passes, and the confirm button calls performReset. performReset runs a device reset and a reset
 * request task together and zips their codes into a ResetResult, which showResetResult turns into
 * a success or failure dialog.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevResetRequest;
import com.cyvolio.timealbum.net.task.ResetDeviceRequestTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XzbResetPresenterImpl implements XzbResetPresenter {
    private static final String TAG = "XzbResetPresenterImpl";
    /**
     * Shared with this package's listener and action classes, which show loading, toasts and
     * dialogs through it.
     */
    XzbResetView view;

    public XzbResetPresenterImpl(XzbResetView view) {
        this.view = view;
    }

    @Override
    public void startReset() {

        // Each branch below handles one blocking case and stops the flow. The null check must come
        // first, because every later branch dereferences the device.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            StatEvents.xzbResetEvent("当前无设备").onEvent();
            DialogUtil.showNeedConnectDialog(view.getHostActivity());
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            StatEvents.xzbResetEvent("当前未登录");
            DialogUtil.showNeedLoginDialog(view.getHostActivity());
        } else if (!device.isLocalOnlyMode()) {
            StatEvents.xzbResetEvent("当前设备不在线");
            DialogUtil.showOfflineDialog(view.getHostActivity());
        } else if (DeviceAccessUtil.isAccessRestricted(device)) {
            DeviceAccessUtil.showAccessLimitDialog(view.getHostActivity(), device);
        } else if (!RemoteDownloadManger.getInstance().isAdminOf(device)) {
            //如果尚未被绑定，引导设置管理员
            if (!device.isBoundFlag()) {
                DialogUtil.showSetAdminDialog(device.getDeviceName(),
                        device.getHardwareVersion(), device.getSerialNumber());
            } else {
                StatEvents.xzbResetEvent("当前非管理员");
                DialogUtil.showLoadingDialog(view.getHostActivity(), "温馨提示",
                        "您不是当前设备管理员，无法重置下载宝。", "我知道了",
                        new ResetNotAdminDismissListener(this));
            }
        } else {
            queryFirmwareInfo(device);
        }
    }

    /**
     * The loading shown here is dismissed by FirmwareVersionCallback whatever the reply is.
     */
    private void queryFirmwareInfo(XLDevice device) {
        view.showLoading("查询数据中...", false);
        device.requestUpdateInfo(new FirmwareVersionCallback(this));
    }

    /**
     * Passes when the part after the last dot is all digits and at least 178. For example, 1.0.178
     * passes and 1.0.177 fails. Null, empty, no dot, or a tail such as 1.2.3a all give false.
     */
    boolean isVersionSupported(String version) {
        if (!TextUtils.isEmpty(version)) {
            Pattern p = Pattern.compile(".*\\.(\\d*$)");
            Matcher matcher = p.matcher(version);
            if (matcher.find()) {
                String lastVersion = matcher.group(1);
                XLLog.d(TAG, "isDevVersionSupported lastVersion = " + lastVersion);
                return Integer.valueOf(lastVersion) >= 178;
            }
        }
        return false;
    }

    final void showResetConfirm() {
        // Re-reads the current device and binds it into the confirm listener, which later resets
        // that exact device.
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        Resources resources = view.getHostActivity().getResources();
        DialogUtil.showCancelableDialog(view.getHostActivity(),
                view.getHostActivity().getString(
                        R.string.mine_harddisk_tips),
                resources
                        .getString(R.string.str_resetaskdiglog_content),
                resources
                        .getString(R.string.str_resetaskdiglog_no),
                resources
                        .getString(R.string.str_resetaskdiglog_yes),
                new ResetCancelClickListener(this),
                new ResetConfirmClickListener(this, device),
                new ResetCancelDialogListener(this));
    }

    final void performReset(XLDevice device) {
        Resources resources = view.getHostActivity().getResources();
        // Two separate requests are built: one to the device, and a network task carrying the
        // hardware version, the device name and the user id.
        DevResetRequest devResetRequest = new DevResetRequest(device);
        ResetDeviceRequestTask resetDeviceRequestTask = new ResetDeviceRequestTask(device.getHardwareVersion(), device.getDeviceName(), LoginHelper.getInstance().getUserInfo().getUserId());

        // zip emits only after each request yields a value, and an error from either goes to
        // ResetErrorAction. The first subscribeOn runs the requests on io. The later mainThread
        // subscribeOn makes ResetStartAction run on the main thread, where it can touch the view.
        Observable.zip(devResetRequest.getResetObservable(),
                resetDeviceRequestTask.getResetObservable(), new ResetResultZipFunc(this)
        ).subscribeOn(Schedulers.io())
                .doOnSubscribe(new ResetStartAction(this, resources))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResetSuccessAction(this), new ResetErrorAction(this));
    }

    /**
     * Outcome of a reset: errorCode holds the device reset code and returnCode the request task
     * code. 0 means success for each.
     */
    class ResetResult {
        public int errorCode;
        public int returnCode;

        public ResetResult(int errorCode, int returnCode) {
            this.errorCode = errorCode;
            this.returnCode = returnCode;
        }
    }

    /**
     * Ends a reset either way: it hides the loading and clears the flag that ResetStartAction set.
     */
    void showResetResult(ResetResult resetResult) {
        view.dismissLoading();
        Resources resources = view.getHostActivity().getResources();
        TimeAlbumApplication.getInstance().getExtraData().setCurrentDeviceReset(false);
        // The device list is refreshed whenever the request task succeeded, even if the device
        // reset failed, as in the (-5, 0) result.
        if (resetResult.returnCode == 0) {
            XZBDeviceManager.getInstance().requestDeviceListByUser("resetdevice");
        }
        // Success needs both codes to be 0. It shows a two-button dialog whose listeners open the
        // main screen or the QR code scanner.
        if (resetResult.returnCode == 0 && resetResult.errorCode == 0) {
            StatEvents.xzbResetEvent("重置设备成功");
            DialogUtil.showTwoButtonDialog(
                    view.getHostActivity(),
                    resources
                            .getString(R.string.guide_title),
                    resources
                            .getString(R.string.reset_success_dialog_content),
                    resources
                            .getString(R.string.i_know),
                    resources
                            .getString(R.string.reset_success_bind_btn),
                    new ResetSuccessMainListener(this),
                    new ResetSuccessBindListener(this));
        } else {
            String resetFailContent = resources
                    .getString(R.string.reset_fail_dialog_content);
            // Only one code is appended, and the device code wins: (3, 7) shows failure code 3 and
            // hides return code 7.
            if (resetResult.errorCode != 0) {
                resetFailContent += "\n" + "（失败码"
                        + resetResult.errorCode + "）";
            } else if (resetResult.returnCode != 0) {
                resetFailContent += "\n" + "（返回码"
                        + resetResult.returnCode + "）";
            }

            // Closing this dialog leads nowhere, since ResetFailDismissListener is empty.
            DialogUtil.showLoadingDialog(view.getHostActivity(),
                    resources.getString(R.string.guide_title),
                    resetFailContent, resources
                            .getString(R.string.i_know),
                    new ResetFailDismissListener(this));
            StatEvents.xzbResetEvent("重置设备失败，硬重置返回码：" + resetResult.errorCode + "， 重置返回码：" + resetResult.returnCode);
        }
    }

}

/*
 * Drives the screen that scans for devices and links one to the user. Scanning and event
 * subscription follow the screen's resume and pause. A tap on a device calls the model's
 * bindDevice, and the admin lookup leads either to the model's admin check or to a direct personal
 * bind. The bind-auth result either offers to ask the admin or reports that linking is forbidden.
 * Link and rename outcomes arrive as EventBus events, which drive the rename dialog, the error
 * dialogs and onPairComplete. The binding flag, selectedDevice and adminUserId carry state between
 * these asynchronous steps.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.event.TypedInfoEvent;
import com.cyvolio.timealbum.messagepush.PushEvent;
import com.cyvolio.timealbum.net.response.devicemanager.GetBindAuthResponse;
import com.cyvolio.timealbum.net.response.devicemanager.GetDeviceAdminResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;
import com.cyvolio.timealbum.ui.qrcode.QRCodeWebPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描绑定下载宝页面逻辑处理
 */
public final class PairPresenter implements PairCallback {

    /**
     * Cleared in onDestroy, and methods that touch the UI check it first, so results arriving
     * after teardown change nothing on screen.
     */
    @Nullable
    PairView view;
    /**
     * Created in the constructor and dropped in onDestroy. After that, every guarded model call is
     * skipped.
     */
    @Nullable
    private PairModel model;
    /**
     * Stops a second bind from starting while one runs. bindDevice and RenameConfirmListener set
     * it; onBindAuthResult and the TypedInfoEvent and FileInfoEvent handlers clear it.
     */
    AtomicBoolean binding = new AtomicBoolean(false);

    /**
     * The device being linked. onAdminResult and BindRequestClickListener read it, so bindDevice
     * sets it before calling the model.
     */
    DeviceInfoBase selectedDevice;
    /**
     * Set by onAdminResult on a successful lookup and used by BindRequestClickListener as the push
     * target.
     */
    String adminUserId;//设备管理员用户id
    /**
     * Stays null until the first non-empty scan. An empty scan leaves the previous ids in place.
     */
    private ArrayList<String> deviceIds;//扫描到的设备id列表


    /**
     * Registering itself as the model's callback routes scan and check results into the
     * PairCallback methods below.
     */
    PairPresenter(@NonNull PairView view) {
        this.view = view;
        model = new PairModule();
        model.setCallback(this);
    }

    /**
     * onResume subscribes to events and starts a scan, and onPause undoes both, so event handlers
     * only run while the screen is in the foreground.
     */
    void onResume() {
        EventBusUtil.register(this);
        if(model != null){
            model.startScan();
        }
    }

    void onPause() {
        EventBusUtil.unregister(this);
        if(model != null){
            model.unregister();
        }
    }

    void onStartScan() {
        if (view != null) {
            view.showScanningState();
        }
    }

    void onEndScan() {
        if (view != null) {
            view.hideList();
        }
    }

    /**
     * The view is cleared first. The model is then released and its callback reset to null, so it
     * no longer refers to this presenter.
     */
    void onDestroy() {
        view = null;
        if(model != null){
            model.release();
            model.setCallback(null);
            model = null;
        }
    }

    /**
     * Dispatches on the clicked view's id and does nothing once the view is gone. A device row
     * (android.R.id.text2) starts a bind only if its tag is a DeviceInfoBase, and a logged-out
     * user gets the login dialog instead. The scan button passes deviceIds as they stand, which
     * may be null.
     */
    void onClick(View v) {
        if(view != null) {
            switch (v.getId()) {
                case android.R.id.text2:
                    if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                        DialogUtil.showNeedLoginDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
                        return;
                    }
                    if (v.getTag() instanceof DeviceInfoBase) {
                        DeviceInfoBase deviceInfoBase = (DeviceInfoBase) v.getTag();
                        bindDevice(deviceInfoBase);
                    }
                    break;
                case R.id.left_btn:
                    view.close();
                    break;
                case R.id.button_scan:
                    view.showDeviceIds(deviceIds);
                    break;
            }
        }
    }

    void onStart() {
    }

    /**
     * Only state 1 triggers a rescan. Any other value, for example STATE_FAILED (-1), shows
     * progress and the empty tip and hides the list.
     */
    void onPairStateChanged(int state) {
        if(view != null && model != null){
            boolean isSuccess = state == 1;
            if (isSuccess) {
                model.rescan();
            } else {
                view.setProgressVisible(true);
                view.setListVisible(false);
                view.setEmptyTipVisible(true);
            }
        }
    }


    /**
     * Returns early while a bind runs or after teardown. Otherwise it marks binding, shows the
     * binding status, records the device and hands its MAC to the model.
     */
    private void bindDevice(DeviceInfoBase deviceInfoBase) {
        if (binding.get()) {
            return;
        }

        if (view == null || model == null) {
            return;
        }

        // The flag is set before the model call, so a second tap during the request is stopped by
        // the check above.
        binding.set(true);

        view.setStatusText("绑定中...");
        //正在绑定，隐藏ProgressBar
        view.setProgressVisible(false);

        selectedDevice = deviceInfoBase;

        model.bindDevice(deviceInfoBase.getMac());
    }

    /**
     * The negative button only dismisses the dialog. The positive button sends the link request to
     * adminUserId through BindRequestClickListener.
     */
    private void showAskAdminDialog() {
        DialogUtil.showTwoButtonDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "温馨提示", "是否向管理员申请关联设备",
                "暂不申请", "立即申请",
                new PresenterDismissClickListener(this),
                new BindRequestClickListener(this));
    }

    @Override
    public void onScanStarted() {
        if (view != null) {
            view.setStatusText("扫描中...");
            view.setProgressVisible(false);
            view.setListVisible(false);
            view.setEmptyTipVisible(false);
        }
    }

    /**
     * Example: with two devices, the list is shown and deviceIds becomes their two MACs. With a
     * null or empty list, count is 0 and only the empty tip shows. In both cases progress turns
     * visible and loading is hidden.
     */
    @Override
    public void onDevicesFound(List<DeviceInfoBase> deviceInfoBaseList) {
        if (view != null) {
            int count = deviceInfoBaseList != null ? deviceInfoBaseList.size() : 0;
            if (count > 0) {
                view.setListVisible(true);
                view.setEmptyTipVisible(false);
                view.showDevices(deviceInfoBaseList);
                view.refreshList();

                if (deviceIds == null) {
                    deviceIds = new ArrayList<>();
                }
                deviceIds.clear();
                for (DeviceInfoBase deviceInfoBase : deviceInfoBaseList) {
                    deviceIds.add(deviceInfoBase.getMac());
                }
            } else {
                view.setListVisible(false);
                view.setEmptyTipVisible(true);
            }

            view.setProgressVisible(true);
            view.hideLoading();
        }
    }

    /**
     * A usable answer needs type 0, a non-null response and ret 0. The admin id is then stored and
     * the model checks admin status for the same MAC. Any other case, including type -1 from
     * AdminSubscriber, binds directly for the logged-in user under the name from findDeviceName.
     * The binding flag stays set on both paths.
     */
    @Override
    public void onAdminResult(int type, GetDeviceAdminResponse getDeviceAdminResponse) {
        if (type == 0 && getDeviceAdminResponse != null && getDeviceAdminResponse.ret == 0) {
            adminUserId = getDeviceAdminResponse.admin_userid;
            if(model != null) {
                model.checkAdminStatus(selectedDevice.getMac());
            }
        } else {
            //出错时，直接使用个人绑定流程
            RequestOfDeviceManager.getInstance().bindDevice(selectedDevice.getMac(),
                    LoginHelper.getInstance().getUserInfo().getUserId(),
                    LoginHelper.getInstance().getUserInfo().getSessionId(),
                    findDeviceName(selectedDevice.getMac()));
        }

    }

    /**
     * Only type 0 with ret 0 and auth 0 leads to the ask-admin dialog. Every other combination
     * records the forbidden stat and shows the forbidden dialog. Either way, binding is cleared
     * and loading hidden, so the user can tap a device again.
     */
    @Override
    public void onBindAuthResult(int type, GetBindAuthResponse getBindAuthResponse) {
        if (type == 0 && getBindAuthResponse != null && getBindAuthResponse.ret == 0 && getBindAuthResponse.auth == 0) {
            showAskAdminDialog();
        } else {
            //非管理员，关联失败，提示不允许绑定
            StatEvents.scanConnectResultEvent("失败:禁止关联").onEvent();
            DialogUtil.showLoadingDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "关联下载宝失败",
                    "当前设备不允许他人关联，请联系设备管理员后重试！", "我知道了",
                    new BindAuthErrorDismissListener(this));
        }

        binding.set(false);
        if (view != null) {
            view.hideLoading();
            view.setProgressVisible(true);
        }
    }

    /**
     * Chooses one of three toasts: success when errorCode and the response code are both 0;
     * otherwise the response's own message if it is non-empty; otherwise a generic retry text.
     */
    public void onEventMainThread(PushEvent event) {
        if(view != null) {
            if (event.getErrorCode() == 0 && event.getResponse() != null && event.getResponse().getCodeValue() == 0) {
                view.showToast2("已向管理员发送请求");
            } else if (event.getResponse() != null && !TextUtils.isEmpty(event.getResponse().getMessage())) {
                view.showToast2(event.getResponse().getMessage());
            } else {
                view.showToast2("请求失败，请稍后重试");
            }
        }
    }

    /**
     * Handles the link result. Binding is cleared and loading hidden first, whatever the outcome.
     * Each handled error code ends in return, so the final "unknown" stat fires only for codes
     * other than 0 to 3.
     */
    public void onEventMainThread(TypedInfoEvent event) {

        binding.set(false);
        if (view != null) {
            view.hideLoading();
            view.setProgressVisible(true);
        }

        // On success, the rename dialog appears only if the user is still logged in; otherwise
        // just the success stat is recorded.
        if (event.getErrorCode() == 0) {
            StatEvents.scanConnectResultEvent("成功").onEvent();
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            } else {
                showBindSuccessDialog(event.getName(), event.getDescription());
            }
            return;
        }

        //已经绑定过
        if (1 == event.getErrorCode()) {
            StatEvents.scanConnectResultEvent("失败:已经关联过").onEvent();

            //提示已经绑定过了
            DialogUtil.showLoadingDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "关联下载宝失败",
                    "您已经关联过此下载宝，不需要再次关联！", "我知道了",
                    new AlreadyBoundDismissListener(this));
            return;
        }

        // Type 605 gets the account-limit dialog with a purchase option. Any other type is
        // recorded in the stat and shown in a failure dialog that offers diagnosis.
        if (2 == event.getErrorCode()) {
            if (event.getType() == 605) {
                DialogUtil.showTwoButtonDialog(TimeAlbumApplication.getInstance().getCurrentActivity(),
                        "温馨提示",
                        "下载宝 Lite版绑定的帐号数量超过限制，如果想更多帐号使用，请使用下载宝专业版。",
                        "我知道了",
                        "去了解",
                        new LiteLimitCloseListener(this),
                        new BuyDeviceClickListener(this));
            } else {
                //失败
                StatEvents.scanConnectResultEvent("失败:" + event.getType()).onEvent();

                DialogUtil.showTwoButtonDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "温馨提示",
                        "关联下载宝失败，返回码（" + event.getType() + "），是否查看问题原因？", "取消", "确定",
                        new FailedCloseClickListener(this),
                        new DiagnoseClickListener(this));
            }
            return;
        }

        if (3 == event.getErrorCode()) {
            //非管理员，关联失败，提示不允许绑定
            StatEvents.scanConnectResultEvent("失败:禁止关联").onEvent();
            DialogUtil.showLoadingDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "关联下载宝失败",
                    "当前设备不允许他人关联，请联系设备管理员后重试！", "我知道了",
                    new ForbiddenBindDismissListener(this));
            return;
        }

        StatEvents.scanConnectResultEvent("失败:未知").onEvent();
    }

    /**
     * Handles the rename result. It clears binding and toasts the outcome. On success it looks up
     * the device by event.getName() as an id, stores event.getPath() through setSerialNumber,
     * which findDeviceName reads as the name, and posts a DeviceChangeEvent. onPairComplete runs
     * on both outcomes.
     */
    public void onEventMainThread(FileInfoEvent event) {
        binding.set(false);
        if (view != null) {
            view.hideLoading();
            view.setProgressVisible(true);
        }
        if (event.getErrorCode() == 0) {
            if (view == null) {
            } else {
                view.showToast2("修改设备名称成功");
            }
            XLDevice xlDevice = XZBDeviceManager.getInstance().findDeviceById(event.getName());
            if (xlDevice != null) {
                xlDevice.setSerialNumber(event.getPath());
                EventBus.getDefault().post(
                        new DeviceChangeEvent(6, 1, null,
                                xlDevice.getHardwareVersion()));
            }
        } else {
            if (view == null) {
            } else {
                view.showToast2("修改设备名称失败，请稍后重试!");
            }
        }
        onPairComplete();
    }

    /**
     * Looks for a real device whose getHardwareVersion equals the id and returns that device's
     * getSerialNumber. If none matches, it falls back to DeviceNameFormatter's default name.
     * TextUtils.equals also counts two nulls as equal.
     */
    String findDeviceName(String deviceId) {
        String name;

        for (XLDevice deviceInfo : XZBDeviceManager.getInstance().getRealDevices()) {
            if (TextUtils.equals(deviceId, deviceInfo.getHardwareVersion())) {
                name = deviceInfo.getSerialNumber();
                return name;
            }
        }

        name = DeviceNameFormatter.getDefaultName(deviceId);
        return name;
    }

    /**
     * 绑定成功时需要显示的提示对话框
     */
    private void showBindSuccessDialog(String deviceName, String erroMsg) {
        // deviceName is used as the device id and handed on as RenameConfirmListener's deviceId.
        // erroMsg is the name to prefill, and an empty value falls back to the default name
        // derived from that id.
        final RenameDeviceExDialog renameDialog = new RenameDeviceExDialog(TimeAlbumApplication.getInstance()
                                                                                   .getCurrentActivity());
        final String oldName = DeviceNameFormatter.getDefaultName(deviceName);
        if (TextUtils.isEmpty(erroMsg)) {
            erroMsg = oldName;
        }

        // The same prefilled text becomes RenameConfirmListener's baseline, so confirming it
        // unchanged skips the server rename.
        renameDialog.setName(erroMsg);
        //重命名
        renameDialog.setRightButtonListener(new RenameConfirmListener(this, renameDialog, erroMsg, deviceName));

        // Cancelling the dialog also ends pairing, through RenameCancelListener.
        renameDialog.setOnCancelListener(new RenameCancelListener(this));

        renameDialog.setHeaderText("关联成功");
        renameDialog.setContentText("您还可以重命名该设备");
        renameDialog.show();

        // When the app's extra data flags this device id, the dialog is also kept in
        // DialogUtil.globalDialog.
        if (TimeAlbumApplication.getInstance().getExtraData().isAutoShowNeedAttachDevice(deviceName)) {
            DialogUtil.globalDialog = renameDialog;
        }
    }


    /**
     * Runs after a rename is confirmed unchanged, cancelled, or answered by the server. A current
     * device that is not unknown type, not type three and not local-only opens the QR web page
     * with fanPageUrl, its hardware version and its type. A type-three device instead schedules a
     * delayed device-list refresh. The list is refreshed whenever a view exists.
     */
    final void onPairComplete() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null) {
            boolean isOnline = !dev.isUnknownType() && !dev.isTypeThree()
                               && !dev.isLocalOnlyMode();
            if (isOnline) {
                QRCodeWebPageActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity(), UrlConfig.fanPageUrl,
                                            dev.getHardwareVersion(), dev.getDeviceType());
            } else if (dev.isTypeThree()) {
                //延时刷新设备列表
                scheduleAfterBindRefresh();
            }
        }
        if(view != null){
            view.refreshList();
        }
    }

    private void scheduleAfterBindRefresh() {
        // postDelayed counts in milliseconds, so AfterBindRunnable requests the device list 10
        // seconds later on the main thread. A new Handler is created on each call and not stored.
        new Handler(Looper.getMainLooper()).postDelayed(new AfterBindRunnable(this), 10000);
    }

}

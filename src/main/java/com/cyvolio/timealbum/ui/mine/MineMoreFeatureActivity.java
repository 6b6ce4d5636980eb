/*
 * Offers a screen of device tools: cache and diagnosis pages, SD card and remote-download admin
 * pages, device reboot, device reset and disk unmount. Clicks go through onClick, which checks
 * login, the current device from XZBDeviceManager, its online state and its access limits before
 * it opens a page or a confirm dialog. A reboot runs through rebootDevice, and onEvent reports its
 * success. onEvent listens on EventBus only between onResume and onPause, and it uses rebootIdle,
 * rebootPolling and targetDeviceId to match a device change to the pending reboot. A reset first
 * queries the device data, then requestReset runs two reset requests together and
 * handleResetResult reports their combined codes. Unmounting is handed to a UmountDiskPresenter,
 * which is cancelled when the activity is destroyed.
 */
package com.cyvolio.timealbum.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceHeartbeat;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevResetRequest;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.net.task.ResetDeviceRequestTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.cache.CacheActivity;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenter;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskView;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineRemoteDownloadAdminActivity;
import com.cyvolio.timealbum.ui.mine.sd_backup.MineSdCardActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class MineMoreFeatureActivity extends TABaseActivity implements View.OnClickListener, UmountDiskView {

    /**
     * Static, so one Handler is shared by every instance of this activity; onEvent uses it to run
     * the online check again later.
     */
    static Handler handler = new Handler();
    /**
     * Holds the id returned by requestReboot for the latest reboot request.
     */
    int queryTaskId = 0;
    /**
     * True when no reboot is in progress. rebootDevice sets it false, and showRebootFailure or a
     * successful onEvent sets it true again; onEvent ignores device changes while it is true.
     */
    boolean rebootIdle = true;
    /**
     * Cleared by rebootDevice; onEvent reports a reboot only while this is false.
     */
    boolean rebootPolling = false;
    /**
     * Id of the device that onEvent waits for after a reboot; a null or empty value makes
     * isTargetDeviceOnline return false.
     */
    String targetDeviceId;

    private static final int pollIntervalMs = 5000;
    private static final int rebootTimeoutMs = 120000;
    private static final int retryDelayMs = 10000;

    /**
     * Starts true, is set false in onCreate and is set true again in onDestroy.
     */
    boolean activityDestroyed = true;

    /**
     * Created in onCreate with this activity as its view, and cancelled in onDestroy.
     */
    UmountDiskPresenter umountDiskPresenter;


    public static void start(Context context) {
        Intent intent = new Intent(context, MineMoreFeatureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_more_feature);
        bindViews();
        titleText.setText("更多功能");
        activityDestroyed = false;
        umountDiskPresenter = new UmountDiskPresenterImpl(this);
    }

    TextView sdcardStatusText;
    TextView titleText;

    /**
     * Looks up views by id and routes the back button and every clickable row to onClick; onCreate
     * calls it before it uses titleText.
     */
    private void bindViews() {
        sdcardStatusText = (TextView) ButterKnife.findById(this, R.id.sdcard_status);
        titleText = (TextView) ButterKnife.findById(this, R.id.titleText);
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_cache_file).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_diagnose).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_sdcard).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_download_admin).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_reboot).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_reset).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_umount_disk).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the SD card status each time the screen comes to the front.
        refreshDeviceStatus();
        // Registers only while the activity is resumed, so DeviceChangeEvent posts made while it
        // is paused never reach onEvent; the isRegistered check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 订阅事件
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); // 取消订阅
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending unmount work before the activity is torn down.
        umountDiskPresenter.cancel();
        super.onDestroy();
        activityDestroyed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.layout_cache_file:
                CacheActivity.start(this);
                StatHelperConst.user_page_click_8.onEvent();
                break;
            case R.id.layout_diagnose:
                /**
                 * 进入设备诊断界面
                 */
                DiagnoseNewActivity.start(this);
                StatHelperConst.user_page_click_10.onEvent();
                break;

            case R.id.layout_reboot:
                // Reboot needs login, a current device, an online device and unrestricted access,
                // checked in that order; the first failing check shows its dialog and stops.
                if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                    DialogUtil.showNeedLoginDialog(this);
                    break;
                }
                XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
                if (curDev == null) {
                    DialogUtil.showNeedConnectDialog(this);
                } else {
                    if (curDev.isOffline()) {
                        DialogUtil.showOfflineDialog(this);
                    } else if (DeviceAccessUtil.isAccessRestricted(curDev)) {
                        DeviceAccessUtil.showAccessLimitDialog(this, curDev);
                    } else {
                        showRebootConfirmDialog();
                    }
                }
                break;
            case R.id.layout_download_admin:
                // This branch checks only login and a current device; openRemoteDownloadAdmin
                // checks the access limits.
                if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                    DialogUtil.showNeedLoginDialog(this);
                    break;
                }

                if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
                    DialogUtil.showNeedConnectDialog(this);
                } else {
                    openRemoteDownloadAdmin();
                }
                break;
            case R.id.layout_sdcard:
                // Only when the access check passes does it start the heartbeat for the current
                // device and then open the SD card page.
                if (DeviceAccessUtil.checkDeviceAccess(this, false, true)) {
                    XZBDeviceHeartbeat.getInstance().startHeartbeat(XZBDeviceManager.getInstance().getCurrentDevice());
                    startActivity(new Intent(this, MineSdCardActivity.class));
                    StatHelperConst.user_page_click_11.onEvent();
                }
                break;
            case R.id.layout_reset:
                resetDevice();
                break;
            case R.id.layout_umount_disk:
                umountDiskPresenter.umountDisk();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: no device, logged out, device not in local-only mode (shown as
     * offline), restricted access, and not admin of the device. An unbound device that fails the
     * admin check gets an info dialog with its peer id, hardware version and serial number, not
     * the not-admin notice. Only when every check passes does it query the device data.
     */
    private void resetDevice() {
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev == null) {
            StatEvents.xzbResetEvent("当前无设备").onEvent();
            DialogUtil.showNeedConnectDialog(this);
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            StatEvents.xzbResetEvent("当前未登录");
            DialogUtil.showNeedLoginDialog(this);
        } else if (!curDev.isLocalOnlyMode()) {
            StatEvents.xzbResetEvent("当前设备不在线");
            DialogUtil.showOfflineDialog(this);
        } else if (DeviceAccessUtil.isAccessRestricted(curDev)) {
            DeviceAccessUtil.showAccessLimitDialog(this, curDev);
        } else if (!RemoteDownloadManger.getInstance().isAdminOf(curDev)) {
            if (!curDev.isBoundFlag()) {
                DialogUtil.showDeviceInfoDialog(curDev.getPeerId(), curDev.getHardwareVersion(), curDev.getSerialNumber());
            } else {
                StatEvents.xzbResetEvent("当前非管理员");
                DialogUtil.showLoadingDialog(this, "温馨提示", "您不是当前设备管理员，无法重置下载宝。", "我知道了", new NotAdminDialogDismissListener(this));
            }
        } else {
            queryDeviceData(curDev);
        }
    }


    /**
     * Pairs the two codes that requestReset combines; handleResetResult counts a reset as a
     * success only when both are zero.
     */
    class ResetResult {
        public int failCode;
        public int returnCode;

        public ResetResult(int failCode, int returnCode) {
            this.failCode = failCode;
            this.returnCode = returnCode;
        }
    }

    /**
     * Shows a loading state that cannot be cancelled and asks the device for update info;
     * FirmwareVersionCallback receives the reply.
     */
    private void queryDeviceData(XLDevice curDev) {
        showLoading("查询数据中...", false);
        curDev.requestUpdateInfo(new FirmwareVersionCallback(this));
    }

    final boolean isDevVersionSupported(String versionStr) {
        boolean supportFlag = false;
        if (!TextUtils.isEmpty(versionStr)) {
            Pattern p = Pattern.compile(".*\\.(\\d*$)");
            Matcher m = p.matcher(versionStr);
            if (m.find()) {
                String lastVersion = m.group(1);
                XLLog.d(TAG, "isDevVersionSupported lastVersion = " + lastVersion);
                if (Integer.valueOf(lastVersion) >= 178) {
                    supportFlag = true;
                }
            }
        }
        return supportFlag;
    }

    /**
     * Reads the current device at the moment the dialog is shown and passes it to
     * ResetConfirmClickListener.
     */
    final void showResetConfirmDialog() {
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        DialogUtil.showConfirmDialog(this, getString(R.string.mine_harddisk_tips), getString(R.string.str_resetaskdiglog_content), getString(R.string.str_resetaskdiglog_no), getString(R.string.str_resetaskdiglog_yes), new CancelResetClickListener(this), new ResetConfirmClickListener(this, curDev), new ResetCancelListener(this));
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onUmountDone() {
    }

    /**
     * Runs the device reset request and ResetDeviceRequestTask together. zip waits for one item
     * from each and merges them with ResetResultFunction, and an error from either goes to
     * ResetErrorAction. The first subscribeOn puts both requests on the IO scheduler, while the
     * later subscribeOn(mainThread) makes ResetStartAction run on the main thread; results are
     * observed on the main thread.
     */
    private void requestReset(XLDevice curDev) {
        Observable.zip(
                new DevResetRequest(curDev).getResetObservable(),
                new ResetDeviceRequestTask(curDev.getHardwareVersion(), curDev.getPeerId(), LoginHelper.getInstance().getUserInfo().getUserId()).toObservable(),
                new ResetResultFunction(this))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new ResetStartAction(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResetSuccessAction(this), new ResetErrorAction(this));
    }

    /**
     * A zero returnCode refreshes the device list even when failCode is not zero. On failure the
     * dialog adds one code: failCode when it is not zero, otherwise returnCode. For example
     * failCode 0 with returnCode 7 adds the return code 7 line, while failCode 3 with returnCode 7
     * shows only failure code 3.
     */
    private void handleResetResult(ResetResult resetResult) {
        dismissLoading();
        // Clears the reset flag in the shared application data whatever the outcome.
        TimeAlbumApplication.getInstance().getExtraData().setCurrentDeviceReset(false);
        if (resetResult.returnCode == 0) {
            XZBDeviceManager.getInstance().requestDeviceListByUser("resetdevice");
        }
        if (resetResult.returnCode == 0 && resetResult.failCode == 0) {
            StatEvents.xzbResetEvent("重置设备成功");
            DialogUtil.showTwoButtonDialog(this, getResources().getString(R.string.guide_title), getResources().getString(R.string.reset_success_dialog_content), getResources().getString(R.string.i_know), getResources().getString(R.string.reset_success_bind_btn), new MoreFeatureXZBClickListener(this), new MoreFeatureQRScanClickListener(this));
        } else {
            String dialogMsg = getResources().getString(R.string.reset_fail_dialog_content);
            if (resetResult.failCode != 0) {
                dialogMsg = dialogMsg + "\n（失败码" + resetResult.failCode + "）";
            } else if (resetResult.returnCode != 0) {
                dialogMsg = dialogMsg + "\n（返回码" + resetResult.returnCode + "）";
            }
            DialogUtil.showLoadingDialog(this, getResources().getString(R.string.guide_title), dialogMsg, getResources().getString(R.string.i_know), new MoreFeatureOtherDismissListener(this));
            StatEvents.xzbResetEvent("重置设备失败，硬重置返回码：" + resetResult.failCode + "， 重置返回码：" + resetResult.returnCode);
        }
    }

    /**
     * downloadState is read as bits. When bit 4 is clear the bind status is checked again, and
     * when bit 2 is set the admin page opens with the bound user and the given id. For example 6
     * skips the check and opens the page, while 1 only checks the bind status.
     */
    final void handleRemoteDownload(int downloadState, XLDevice curDev, String deviceUserId) {
        if ((downloadState & 4) == 0) {
            RemoteDownloadManger.getInstance().checkBindStatus(curDev, "onclick");
        }
        if ((downloadState & 2) != 0) {
            Intent intent = new Intent(this, MineRemoteDownloadAdminActivity.class);
            intent.putExtra("userId", curDev.getBindUserId());
            intent.putExtra("userName", curDev.getBindUserName());
            intent.putExtra("peerId", deviceUserId);
            startActivity(intent);
            StatHelperConst.user_page_click_9.onEvent();
        }
    }

    /**
     * A bind status of 0 counts as a failed query and only shows a toast.
     */
    private void checkRemoteDownloadState(XLDevice curDev, String deviceUserId) {
        int downloadState = RemoteDownloadManger.getInstance().getBindStatus(curDev);
        if (downloadState == 0) {
            showToast("查询数据失败");
        } else {
            handleRemoteDownload(downloadState, curDev, deviceUserId);
        }
    }

    /**
     * An empty peer id ends here with a toast. Otherwise a loading state is shown and the remote
     * user id is requested, with the reply going to FeatureMore_RemoteDownloadCallback.
     */
    private void openRemoteDownloadAdmin() {
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (DeviceAccessUtil.isAccessRestricted(curDev)) {
            DeviceAccessUtil.showAccessLimitDialog(this, curDev);
        } else {
            String pid = curDev.getPeerId();
            if (TextUtils.isEmpty(pid)) {
                showToast(getString(R.string.cant_get_pid_toast));
            } else {
                showLoading("查询数据中...", false);
                FeatureMore_RemoteDownloadCallback cb = new FeatureMore_RemoteDownloadCallback(this, curDev, pid);
                RemoteDownloadManger.getInstance().requestRemoteUserid(curDev.getPeerId(), cb);
            }
        }
    }


    /**
     * Marks a reboot as in progress before anything else, so that onEvent starts matching device
     * changes. A missing or offline device ends the attempt at once through showRebootFailure,
     * which sets rebootIdle back to true.
     */
    final void rebootDevice() {
        rebootIdle = false;
        rebootPolling = false;
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev == null || curDev.isOffline()) {
            dismissLoading();
            StatEvents.xzbRestartEvent("重启失败:设备不在线").onEvent();
            showRebootFailure(getString(R.string.str_deviceofflice_cannot_reboot));
            return;
        } else {
            queryTaskId = curDev.requestReboot(new RebootResponseCallback(this));
        }
    }

    private void showRebootConfirmDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.mine_harddisk_tips), getString(R.string.str_rebootaskdialog_content), getString(R.string.str_btn_selectcancel), getString(R.string.str_rebootaskdialog_yes), new CancelRebootClickListener(this), new ConfirmRebootClickListener(this), new CancelRebootCancelListener(this));
    }

    /**
     * True only when targetDeviceId is set and the manager finds that device in local-only mode.
     */
    final boolean isTargetDeviceOnline() {
        if (!TextUtils.isEmpty(targetDeviceId)) {
            XLDevice targetDev = XZBDeviceManager.getInstance().findDeviceById(targetDeviceId);
            if (targetDev != null && targetDev.isLocalOnlyMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty message falls back to the default reboot failure text. The method clears the
     * rebooting flag on the current device, if there is one, and frees rebootIdle for a new
     * attempt.
     */
    private void showRebootFailure(String msg) {
        rebootIdle = true;
        if (msg == null || msg.isEmpty()) {
            msg = getString(R.string.str_rebootfail_dialog_content);
        }
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
        }
        DialogUtil.showLoadingDialog(this, getString(R.string.str_sniffer_feedbackdialogtitle_warmtips), msg, getString(R.string.i_know), new RebootDialogDismissListener(this));
    }

    final void sendRebootCommand() {
        // Asks the manager for this user's device list, with the reason tag "rebootdevice".
        XZBDeviceManager.getInstance().requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "rebootdevice");
    }

    public void refreshDeviceStatus() {
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev != null) {
            // The result arrives in SdCardStatusCallback; nothing is requested when there is no
            // current device.
            curDev.requestSdCardStatus(new SdCardStatusCallback(this));
        }
    }

    public void setSdCardStatus(String status) {
        sdcardStatusText.setText(status);
    }

    public void onEvent(DeviceChangeEvent event) {
        // Acts only on change type 5 with result 1 for the target device, and only while a reboot
        // is pending (rebootIdle false) and rebootPolling is false.
        if (event.changeType == 5 && event.result == 1 && TextUtils.equals(targetDeviceId, event.deviceId) && !rebootPolling && !rebootIdle) {
            if (isTargetDeviceOnline()) {
                dismissLoading();
                DialogUtil.showLoadingDialog(this, getString(R.string.str_sniffer_feedbackdialogtitle_warmtips), "重启成功", getString(R.string.i_know), new MoreFeatureDialogDismissListener(this));
                StatEvents.xzbRestartEvent("重启成功").onEvent();
                rebootIdle = true;
                XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
            } else {
                // the device is not back yet, check again later
                handler.postDelayed(new MoreFeatureRefreshTask(this), 5000);
            }
        }

    }
}

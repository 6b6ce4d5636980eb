/*
 * Ejects the current device's disk in stages chained through callback objects. umountDisk runs
 * local guards, then fetches firmware info for VersionCheckAction. After the user confirms,
 * startUnmount sends the request, UmountResponseAction calls startPolling, and
 * StatusPollSubscriber calls onUmountSuccess. These callbacks run on the main thread and share
 * this presenter's package-level fields.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelper;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UmountDiskPresenterImpl implements UmountDiskPresenter {
    private static final String TAG = "UmountDiskPresenterImpl";
    private static final int MAX_FAILED_POLLS = 8;
    private static final int POLL_RETRY_LIMIT = 4;
    UmountDiskView view;
    Subscription unmountSubscription;
    Timer pollTimer;
    TimerTask pollTask;
    /**
     * Count of failed or unfinished polls, reset by startPolling and read by StatusPollSubscriber.
     */
    int pollCount = 0;

    public UmountDiskPresenterImpl(UmountDiskView view) {
        this.view = view;
    }

    @Override
    public void umountDisk() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Guards run in this order and each returns before any request, so only one dialog
        // appears; e.g. a logged-out user with no device sees the connect dialog.
        if (device == null) {
            StatHelper.onEvent("当前无设备");
            DialogUtil.showNeedConnectDialog(view.getHostActivity());
            return;
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            StatHelper.onEvent("当前未登录");
            DialogUtil.showNeedLoginDialog(view.getHostActivity());
            return;
        } else if (!device.isLocalOnlyMode()) {
            StatHelper.onEvent("当前设备不在线");
            DialogUtil.showOfflineDialog(view.getHostActivity());
            return;
        } else if (DeviceAccessUtil.isAccessRestricted(device)) {
            DeviceAccessUtil.showAccessLimitDialog(view.getHostActivity(), device);
            return;
        } else if (!RemoteDownloadManger.getInstance().isAdminOf(device)) {
            // A non-admin gets the set-admin dialog when the device is not bound, otherwise a
            // notice that only the admin can eject.
            if (!device.isBoundFlag()) {
                DialogUtil.showSetAdminDialog(device.getDeviceName(), device.getHardwareVersion(), device.getSerialNumber());
            } else {
                StatHelper.onEvent("当前非管理员");
                DialogUtil.showLoadingDialog(
                        view.getHostActivity(),
                        "温馨提示",
                        "您不是当前设备管理员，无法弹出硬盘。",
                        "我知道了", null);
            }
            return;
        }

        view.showLoading("正在查询固件版本号", true);
        device.getUpdateInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VersionCheckAction(this, device), new VersionErrorAction(this));

    }

    @Override
    public void cancel() {
        // Only a live subscription is unsubscribed; the timer is null before the first poll.
        if (unmountSubscription != null && !unmountSubscription.isUnsubscribed()) {
            unmountSubscription.unsubscribe();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    final void startUnmount(XLDevice device, boolean isV176) {

        // Replaces the version-check loading; UmountErrorAction, UmountResponseAction's failure
        // branch or onUmountSuccess dismisses it.
        view.showLoading("硬盘弹出中...", false);
        XLLog.d(TAG, "start unount disk");
        // Stored so cancel can unsubscribe; isV176 becomes UmountResponseAction's force flag.
        unmountSubscription = device.umountDisk()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UmountResponseAction(this, isV176, device), new UmountErrorAction(this));
    }

    // polls the device status every 4 seconds
    void startPolling(XLDevice device) {
        pollCount = 0;
        // Cancelling the old timer stops two timers polling at once; a cancelled Timer cannot
        // schedule again, so a new one is built.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        pollTask = new StatusPollTask(this, device);
        // Delay 0 runs the first poll at once, then one every 4000 ms on the Timer's background
        // thread.
        pollTimer.schedule(pollTask, 0, 4000);
    }

    boolean isUnmounted(DeviceStatus status) {
        // Tests one bit of the numeric status; e.g. a status with FLAG_DISK_OFFLINE set returns
        // true regardless of its other bits.
        return (status.getNumberStatus() & XLDevice.FLAG_DISK_OFFLINE) != 0;
    }

    final void onUmountSuccess() {
        XLLog.d(TAG, "_onUmountDiskSuccess");
        view.dismissLoading();
        view.onUmountDone();
        DialogUtil.showLoadingDialog(
                view.getHostActivity(),
                "温馨提示",
                "硬盘已安全弹出，为不影响下载宝工作请及时接入硬盘",
                "我知道了", null);
        StatHelper.onEvent((String) null);
    }
}

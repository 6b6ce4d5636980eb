/*
 * Runs the device reboot flow. requestReboot checks login and device state, then shows a confirm
 * dialog; confirming calls doReboot, whose callback schedules a device list refresh and a
 * two-minute timeout. Each refresh yields a DeviceChangeEvent, and onEvent either reports success
 * once the rebooting device is back in local-only mode or polls again five seconds later. idle and
 * rebootFinished, shared with the helper classes, stop stale events and tasks from reporting
 * twice.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class XzbRebootPresenterImpl implements RebootPresenter {
    private static final String TAG = "XzbRebootPresenterImpl";
    /**
     * Poll interval used in onEvent; RebootResultCallback posts literal delays equal to the retry
     * and timeout values below.
     */
    private static final int CHECK_DELAY_MS = 5 * 1000;
    private static final int RETRY_DELAY_MS = 10 * 1000;
    private static final int TIMEOUT_MS = 2 * 60 * 1000;
    RebootView view;
    Resources resources;
    /**
     * Hardware version of the device being rebooted, set only after the device accepts the
     * request.
     */
    String rebootingDeviceId;
    /**
     * Id returned by the latest reboot call; answers carrying another id are treated as failures.
     */
    int rebootRequestId = 0;
    boolean rebootFinished = false;
    /**
     * True when no reboot is in progress. doReboot clears it, and success, failure or timeout set
     * it again.
     */
    boolean idle = true;
    /**
     * Created on the constructing thread's looper, so posted tasks run on that thread, which must
     * have a looper, such as the main thread.
     */
    Handler handler = new Handler();

    public XzbRebootPresenterImpl(RebootView view) {
        this.view = view;
        resources = this.view.getHostActivity().getResources();
        EventBusUtil.register(this);
    }

    public void onEvent(final DeviceChangeEvent e) {
        // Only device list refreshes with status 5 and refresh type 1, for the rebooting device,
        // count, and only while a reboot is running.
        if (e.status != 5 || e.refreshtype != 1) return;
        if (!TextUtils.equals(rebootingDeviceId, e.currentdeviceid)) return;
        if (rebootFinished || idle) {
            return;
        }

        if (isDeviceOnline()) {
            view.dismissLoading();
            DialogUtil.showLoadingDialog(
                    view.getHostActivity(),
                    resources.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
                    "重启成功",
                    resources.getString(R.string.i_know),
                    new RebootDialogDismissListener(this)
            );
            StatEvents.xzbRestartEvent("重启成功").onEvent();
            idle = true;
            XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
        } else {
            // The device is not back yet, so another device list is requested in 5 s; polling goes
            // on until success or the timeout task ends it.
            handler.postDelayed(new SendRebootCommandTask(this), CHECK_DELAY_MS);
        }
    }

    @Override
    public void requestReboot() {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            //未登录，请先登录
            DialogUtil.showNeedLoginDialog(view.getHostActivity());
            return;
        }

        XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
        if (current == null) {
            DialogUtil.showNeedConnectDialog(view.getHostActivity());
        } else if (current.isOffline()) {
            DialogUtil.showOfflineDialog(view.getHostActivity());
        } else if (DeviceAccessUtil.isAccessRestricted(current)) {
            DeviceAccessUtil.showAccessLimitDialog(view.getHostActivity(), current);
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        DialogUtil.showCancelableDialog(
                view.getHostActivity(),
                resources.getString(R.string.mine_harddisk_tips),
                resources.getString(R.string.str_rebootaskdialog_content),
                resources.getString(R.string.str_btn_selectcancel),
                resources.getString(R.string.str_rebootaskdialog_yes),
                new CancelRebootClickListener(this),
                new ConfirmRebootClickListener(this),
                new CancelRebootListener(this)
        );
    }

    final void doReboot() {
        idle = false;
        rebootFinished = false;
        // Drops retry, poll and timeout tasks left from an earlier attempt so they cannot act on
        // this one.
        handler.removeCallbacksAndMessages(null);

        XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
        // The device can change state while the confirm dialog is open, so it is checked again
        // here.
        if (current == null || current.isOffline()) {
            view.dismissLoading();
            StatEvents.xzbRestartEvent("重启失败:设备不在线").onEvent();
            showRebootFailure(resources.getString(R.string.str_deviceofflice_cannot_reboot));
            return;
        }

        rebootRequestId = current.reboot(new RebootResultCallback(this));
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
        // Clearing the handler stops pending retry, poll and timeout tasks once the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    final boolean isDeviceOnline() {
        // Looks up the rebooting device by id rather than the current device, and counts it as
        // back only in local-only mode.
        if (!TextUtils.isEmpty(rebootingDeviceId)) {
            XLDevice d = XZBDeviceManager.getInstance().findDeviceById(rebootingDeviceId);
            return d != null && d.isLocalOnlyMode();
        }
        return false;
    }

    final void sendRebootCommand() {
        String uid = LoginHelper.getInstance().getUserInfo().getUserId();
        XZBDeviceManager.getInstance().requestDeviceList(uid, "rebootdevice");
    }

    final void showRebootFailure(String message) {
        // The flow is marked idle first, so onEvent and the timeout task stop reporting.
        idle = true;
        if (message == null || message.isEmpty()) {
            message = resources.getString(R.string.str_rebootfail_dialog_content);
        }
        if (XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
        }
        DialogUtil.showLoadingDialog(
                view.getHostActivity(),
                resources.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
                message,
                resources.getString(R.string.i_know),
                new RebootFailDismissListener(this)
        );
    }
}

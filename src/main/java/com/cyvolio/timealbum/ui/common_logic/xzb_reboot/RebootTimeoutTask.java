/*
 * Final check two minutes after a reboot is accepted. If the flow is still running, it reports
 * success when the rebooting device is found in local-only mode and failure otherwise. Either way
 * it then marks the flow idle and finished, so later device events are ignored.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class RebootTimeoutTask implements Runnable {
    final RebootResultCallback callback;

    RebootTimeoutTask(RebootResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // idle is already true when the event handler has reported success or a failure dialog was
        // shown, so no second dialog appears.
        if (!callback.presenter.idle) {
            if (callback.presenter.isDeviceOnline()) {
                callback.presenter.view.dismissLoading();
                StatEvents.xzbRestartEvent("重启成功").onEvent();
                DialogUtil.showLoadingDialog(
                        callback.presenter.view.getHostActivity(),
                        callback.presenter.resources.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
                        "重启成功",
                        callback.presenter.resources.getString(R.string.i_know),
                        new TimeoutDialogDismissListener(this)
                );
                XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
            } else {
                callback.presenter.view.dismissLoading();
                StatEvents.xzbRestartEvent("重启失败:请求错误").onEvent();
                callback.presenter.showRebootFailure(callback.presenter.resources.getString(R.string.str_rebootfail_dialog_content));
            }
        }
        callback.presenter.idle = true;
        callback.presenter.rebootFinished = true;
    }
}

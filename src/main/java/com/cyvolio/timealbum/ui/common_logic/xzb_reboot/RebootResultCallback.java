/*
 * Receives the device's answer to a reboot request and chooses between failure and the waiting
 * phase. On acceptance it starts two follow-ups on the presenter's handler: a device list refresh
 * after ten seconds and a final timeout check after two minutes.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class RebootResultCallback extends DeviceCallback {
    final XzbRebootPresenterImpl presenter;

    RebootResultCallback(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onStatusResult(int result, String message, int id) {
        // An answer for any request other than the latest is shown as a failure, and nothing is
        // scheduled.
        if (presenter.rebootRequestId != id) {
            presenter.view.dismissLoading();
            StatEvents.xzbRestartEvent("重启失败:过期请求").onEvent();
            presenter.showRebootFailure(presenter.resources.getString(R.string.str_rebootfail_dialog_content));
            return false;
        }
        if (result != 0) {
            presenter.view.dismissLoading();
            StatEvents.xzbRestartEvent("重启失败:result=" + result).onEvent();
            // Negative results get the generic failure text; positive ones get the text about
            // unsupported firmware.
            if (result < 0) {
                presenter.showRebootFailure(presenter.resources.getString(R.string.str_rebootfail_dialog_content));
            } else {
                presenter.showRebootFailure("盒子固件版本太低，不支持该功能，请升级下载宝固件");
            }
            return false;
        }

        // Remembers which device is rebooting so later device events and online checks can match
        // it by id.
        presenter.rebootingDeviceId = XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion();
        XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(true);
        presenter.handler.postDelayed(new RetryRebootTask(this), 10000L);
        presenter.handler.postDelayed(new RebootTimeoutTask(this), 120000L);
        return true;
    }
}

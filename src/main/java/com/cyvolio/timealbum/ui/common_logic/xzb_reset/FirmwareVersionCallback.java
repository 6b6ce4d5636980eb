/*
 * Receives the firmware update-info reply that queryFirmwareInfo requested and decides whether the
 * reset flow goes on. It hides the loading message first. It then reports a failed query, rejects
 * firmware that isVersionSupported refuses, or opens the reset confirmation.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class FirmwareVersionCallback extends DeviceCallback {
    final XzbResetPresenterImpl presenter;

    FirmwareVersionCallback(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public boolean onUpdateInfoResult(int commandResult, String softVersion, int hardVersion, DevUpdateInfoResponse response) {
        presenter.view.dismissLoading();
        // A non-zero command result and a null response are both treated as a failed query, and
        // both return true.
        if (commandResult != 0) {
            presenter.view.showToast("固件版本查询失败");
            StatEvents.xzbResetEvent("固件版本查询失败");
        } else if (response == null) {
            presenter.view.showToast("固件版本查询失败");
            StatEvents.xzbResetEvent("固件版本查询失败");
        } else {
            String localVersion = response.getLocalVersion();
            if (!presenter.isVersionSupported(localVersion)) {
                StatEvents.xzbResetEvent("固件不支持" + localVersion);
                presenter.view.showToast(presenter.view.getHostActivity().getString(R.string.need_latest_firmware));
                return true;
            }
            presenter.showResetConfirm();
            // Only the supported path takes its return value from the base callback.
            return super.onUpdateInfoResult(commandResult, softVersion, hardVersion, response);
        }
        return true;
    }
}

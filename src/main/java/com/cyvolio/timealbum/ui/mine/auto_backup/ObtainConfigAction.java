/*
 * Success handler for the device config request. On a zero return code it stores the response as
 * the presenter's config, merges local custom settings, keeps a copy in shadowConfig and refreshes
 * the view; any other code only shows an error toast.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;

import rx.functions.Action1;

class ObtainConfigAction implements Action1<DevObtainConfigResponse> {
    final BackupSettingMainPresenterImpl presenter;
    final XLDevice device;

    ObtainConfigAction(BackupSettingMainPresenterImpl backupSettingMainPresenterImpl, XLDevice device) {
        presenter = backupSettingMainPresenterImpl;
        this.device = device;
    }

    @Override
    public void call(DevObtainConfigResponse response) {
        handleObtainConfig(response);
    }

    public void handleObtainConfig(DevObtainConfigResponse response) {
        // Example: rtn 5 gives the toast text with 5 appended, while config, shadowConfig and the
        // view stay as they were.
        if (response.rtn != 0) {
            if (presenter.view != null) {
                presenter.view.showToast2("网络请求错误" +response.rtn);
            }
        } else {
            presenter.config = response;
            // Local custom settings for this device's hardware version are read in before the
            // copy, so shadowConfig includes them too.
            presenter.config.readCustomConfigFromLocal(device.getHardwareVersion());
            presenter.shadowConfig = presenter.config.copy();

            if (presenter.view != null) {
                presenter.view.onConfigLoaded(presenter.config);
            }
            // updateView runs even when no view is attached.
            presenter.updateView(true);
        }
    }
}

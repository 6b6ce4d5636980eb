/*
 * Decides what to do with the device's reply to the unmount request: start status polling or
 * report failure.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceUmountDiskResponse;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelper;

import rx.functions.Action1;

class UmountResponseAction implements Action1<DeviceUmountDiskResponse> {
    final UmountDiskPresenterImpl presenter;
    /**
     * Set by ConfirmUmountListener for firmware below 178; when true, a failing rtn is ignored.
     */
    final boolean force;
    final XLDevice device;

    UmountResponseAction(UmountDiskPresenterImpl presenter, boolean force, XLDevice device) {
        this.presenter = presenter;
        this.force = force;
        this.device = device;
    }

    @Override
    public void call(DeviceUmountDiskResponse deviceUmountDiskResponse) {
        handleResponse(deviceUmountDiskResponse);
    }

    public void handleResponse(DeviceUmountDiskResponse response) {
        // Polling confirms the ejection rather than the reply alone; e.g. rtn 3 with force false
        // shows the failure dialog, while rtn 3 with force true still polls.
        if (response.rtn == 0 || force) {
            presenter.startPolling(device);
        } else {
            presenter.view.dismissLoading();
            StatHelper.onEvent("请求返回:" + response.rtn);
            DialogUtil.showLoadingDialog(
                    presenter.view.getHostActivity(),
                    "温馨提示",
                    "硬盘弹出失败，请稍后重试",
                    "我知道了", null);
        }
    }
}

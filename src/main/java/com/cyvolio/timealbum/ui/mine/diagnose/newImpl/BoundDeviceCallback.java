/*
 * Handles the result of the bound-device check that DeviceCheckCallback starts. On success it adds
 * a passed item, refreshes the list, shows a loading message and moves the presenter to the
 * remote-device check. On failure it hands off to the presenter's unbound-account path.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class BoundDeviceCallback implements DiagnoseRequest.RequestListener {
    final DeviceCheckCallback parent;

    BoundDeviceCallback(DeviceCheckCallback deviceCheckCallback) {
        this.parent = deviceCheckCallback;
    }

    @Override
    public void onSuccess(Object result) {
        parent.presenter.diagnoseItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
        parent.presenter.notifyItems();
        parent.presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
        parent.presenter.checkRemoteDevice();
    }

    @Override
    public void onFailure(String message) {
        parent.presenter.onAccountUnbound();
    }
}

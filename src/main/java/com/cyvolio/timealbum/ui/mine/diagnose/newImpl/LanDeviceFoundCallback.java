/*
 * Handles the LAN-device lookup started by AccountBoundCheckCallback, using that callback's
 * presenter. A found device leads to checkLanDevice. Otherwise the flow falls back to
 * checkRemoteDeviceRetry.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

/**
 * 搜到局域网设备
 */
class LanDeviceFoundCallback implements DiagnoseRequest.RequestListener {

    final AccountBoundCheckCallback parent;

    LanDeviceFoundCallback(final AccountBoundCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object args) {
        parent.presenter.diagnoseItems.add(new DiagnoseItem(7, "当前设备是局域网设备", "", DiagnoseConstants.STATE_SUCCESS));
        parent.presenter.notifyItems();
        parent.presenter.view.showLoading("正在检测是否能连接到当前局域网设备");
        parent.presenter.checkLanDevice();
    }

    /**
     * No item is recorded here when the device is not on the LAN; only the remote check goes on.
     */
    @Override
    public void onFailure(String reason) {
        parent.presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
        parent.presenter.checkRemoteDeviceRetry();
    }

}

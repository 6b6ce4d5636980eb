/*
 * Handles the LAN-device lookup started by AccountBoundLanCheckCallback with the same steps as
 * LanDeviceFoundCallback. Success adds a passed item and calls checkLanDevice. Failure shows the
 * remote-check text and calls checkRemoteDeviceRetry.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class LanDeviceFoundCallbackB implements DiagnoseRequest.RequestListener {

    final AccountBoundLanCheckCallback parent;

    LanDeviceFoundCallbackB(final AccountBoundLanCheckCallback parent) {
        this.parent = parent;
    }

    /**
     * Only the parent type differs from LanDeviceFoundCallback, so a change to these steps has to
     * be made in both classes to keep the two flows alike.
     */
    @Override
    public void onSuccess(Object args) {
        parent.presenter.diagnoseItems.add(new DiagnoseItem(7, "当前设备是局域网设备", "", DiagnoseConstants.STATE_SUCCESS));
        parent.presenter.notifyItems();
        parent.presenter.view.showLoading("正在检测是否能连接到当前局域网设备");
        parent.presenter.checkLanDevice();
    }

    @Override
    public void onFailure(String reason) {
        parent.presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
        parent.presenter.checkRemoteDeviceRetry();
    }

}

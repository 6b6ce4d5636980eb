/*
 * Handles the LAN-device check for DiagnoseNewPresenter, reached through parent.parent.presenter.
 * Success records a passed item and calls checkDisk. Failure records a failed item and posts
 * MSG_LAN_DEVICE_RESULT carrying LINK_NOT_LAN_DEVICE.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class LanDeviceCheckCallback implements DiagnoseRequest.RequestListener {

    final LanDeviceCallback parent;

    LanDeviceCheckCallback(final LanDeviceCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object args) {
        // Here the loading text is updated before the item is added, while LanDeviceFoundCallback
        // updates it after.
        parent.parent.presenter.view.showLoading("正在检测是否能连接到当前局域网设备");
        parent.parent.presenter.diagnoseItems.add(new DiagnoseItem(7, "当前设备是局域网设备", "", DiagnoseConstants.STATE_SUCCESS));
        parent.parent.presenter.notifyItems();
        parent.parent.presenter.checkDisk();
    }

    @Override
    public void onFailure(String reason) {
        parent.parent.presenter.view.showLoading("当前设备不是局域网设备");
        parent.parent.presenter.diagnoseItems.add(new DiagnoseItem(7, "当前设备不是局域网设备", "", DiagnoseConstants.STATE_FAIL));
        parent.parent.presenter.notifyItems();
        // sendMessage puts the message on the handler's queue, so the handler deals with it after
        // this callback returns.
        Message msg = parent.parent.presenter.handler.obtainMessage(DiagnoseConstants.MSG_LAN_DEVICE_RESULT);
        msg.obj = DiagnoseConstants.LINK_NOT_LAN_DEVICE;
        parent.parent.presenter.handler.sendMessage(msg);
    }

}

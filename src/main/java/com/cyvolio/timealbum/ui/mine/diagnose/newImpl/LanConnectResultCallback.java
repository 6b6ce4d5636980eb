/*
 * Handles the LAN-connection result for DiagnoseNewPresenter. Success records a passed item and
 * moves on to checkDiskConnection. Failure records a failed item and posts MSG_LAN_CONNECT_RESULT
 * carrying LINK_LAN_CONNECT_FAILED, and the chain stops there.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class LanConnectResultCallback implements DiagnoseRequest.RequestListener {

    final DiagnoseNewPresenter presenter;

    LanConnectResultCallback(final DiagnoseNewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object args) {
        presenter.diagnoseItems.add(new DiagnoseItem(8, "连接当前设备成功", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        presenter.view.showLoading("正在检测硬盘连接");
        presenter.checkDiskConnection();
    }

    @Override
    public void onFailure(String reason) {
        presenter.view.showLoading("WIFI网络下，无法连接局域网设备");
        presenter.diagnoseItems.add(new DiagnoseItem(8, "无法连接当前设备", "", DiagnoseConstants.STATE_FAIL));
        presenter.notifyItems();
        // obtainMessage sets what to MSG_LAN_CONNECT_RESULT. obj carries the link type, so the
        // handler can tell which failure it received.
        Message msg = presenter.handler.obtainMessage(DiagnoseConstants.MSG_LAN_CONNECT_RESULT);
        msg.obj = DiagnoseConstants.LINK_LAN_CONNECT_FAILED;
        presenter.handler.sendMessage(msg);
    }

}

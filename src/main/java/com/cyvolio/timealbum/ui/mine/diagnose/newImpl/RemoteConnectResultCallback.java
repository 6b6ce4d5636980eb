/*
 * Handles the remote-connection result for DiagnoseNewPresenter. Success records a passed item and
 * calls checkRemoteDevice. Failure keeps the same loading text and calls checkRemoteDeviceAgain.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class RemoteConnectResultCallback implements DiagnoseRequest.RequestListener {

    final DiagnoseNewPresenter presenter;

    RemoteConnectResultCallback(final DiagnoseNewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object args) {
        presenter.diagnoseItems.add(new DiagnoseItem(8, "连接当前局域网设备成功", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
        presenter.checkRemoteDevice();
    }

    @Override
    public void onFailure(String reason) {
        // No failed item is added on failure; what gets recorded next depends on
        // checkRemoteDeviceAgain.
        presenter.view.showLoading("正在检测是否能通过远程连接当前设备");
        presenter.checkRemoteDeviceAgain();
    }

}

/*
 * Reacts to the remote connection check. Success shows the disk loading text, adds a passed item,
 * refreshes the list and starts the disk check; failure goes to onRemoteUnreachableRetry.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class RemoteDeviceConnectCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    RemoteDeviceConnectCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.view.showLoading("正在检测硬盘连接");
        this.presenter.diagnoseItems.add(new DiagnoseItem(11, "远程连接当前设备成功", "", DiagnoseConstants.STATE_SUCCESS));
        this.presenter.notifyItems();
        this.presenter.checkDiskConnection();
    }

    @Override
    public void onFailure(String str) {
        this.presenter.onRemoteUnreachableRetry();
    }
}

/*
 * Reacts to the remote device check. Success adds a passed item, refreshes the list, shows the
 * disk loading text and starts the disk connection check; failure goes to the presenter's remote
 * unreachable handling.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class HardDiskConnectCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    HardDiskConnectCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.diagnoseItems.add(new DiagnoseItem(11, "远程连接设备成功", "", DiagnoseConstants.STATE_SUCCESS));
        this.presenter.notifyItems();
        this.presenter.view.showLoading("正在检测硬盘连接");
        this.presenter.checkDiskConnection();
    }

    @Override
    public void onFailure(String str) {
        this.presenter.onRemoteUnreachable();
    }
}

/*
 * Reacts to the disk connection check. Success records a passed item, refreshes the list and
 * starts the download server check; failure hands over to the presenter's disk abnormal path.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class DownloadServerConnectCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    DownloadServerConnectCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.diagnoseItems.add(new DiagnoseItem(10, "连接硬盘成功", "", DiagnoseConstants.STATE_SUCCESS));
        // The item is added before notifyItems so the refresh includes it.
        this.presenter.notifyItems();
        this.presenter.view.showLoading("正在连接下载服务器");
        this.presenter.checkRemoteDownloadServer();
    }

    @Override
    public void onFailure(String str) {
        this.presenter.onDiskAbnormal();
    }
}

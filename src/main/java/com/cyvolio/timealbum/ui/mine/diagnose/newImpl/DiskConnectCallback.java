/*
 * Handles the disk-connection result for DiagnoseNewPresenter. Both outcomes show the same loading
 * text and call checkDiskAgain, so success and failure lead to the same next step.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class DiskConnectCallback implements DiagnoseRequest.RequestListener {

    final DiagnoseNewPresenter presenter;

    DiskConnectCallback(final DiagnoseNewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object args) {
        presenter.view.showLoading("正在检测硬盘连接");
        presenter.checkDiskAgain();
    }

    @Override
    public void onFailure(String reason) {
        presenter.view.showLoading("正在检测硬盘连接");
        presenter.checkDiskAgain();
    }

}

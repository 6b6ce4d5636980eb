/*
 * Moves the diagnosis on to the firmware check whatever the previous request's outcome: success
 * and failure both show the same loading text and call checkRomVersion, so a failure does not stop
 * the chain here.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class FirmwareVersionCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    FirmwareVersionCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.view.showLoading("正在检测固件版本");
        this.presenter.checkRomVersion();
    }

    @Override
    public void onFailure(String str) {
        this.presenter.view.showLoading("正在检测固件版本");
        this.presenter.checkRomVersion();
    }
}

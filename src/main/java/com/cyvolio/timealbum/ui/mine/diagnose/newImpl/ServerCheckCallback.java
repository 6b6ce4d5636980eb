/*
 * Branches on an earlier check's result. Success appends the same passed network item as
 * NetworkConnectedCallback, then runs CheckConnectXZBServerRequest on its own thread with
 * XZBServerCallback as listener. Failure skips the server probe and runs CheckHasDeviceRequest
 * with LanDeviceCallback, so the next steps depend on whether a device is bound. Both child
 * callbacks reach the presenter through this object's presenter field.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckConnectXZBServerRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckHasDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class ServerCheckCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    ServerCheckCallback(DiagnoseNewPresenter aDiagnoseNewPresenter) {
        this.presenter = aDiagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.view.showLoading("网络连接成功，正在连接下载宝服务器");
        presenter.diagnoseItems.add(new DiagnoseItem(3, "网络连接成功", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        CheckConnectXZBServerRequest connectXZBServerReq = new CheckConnectXZBServerRequest();
        connectXZBServerReq.setListener(new XZBServerCallback(this));
        connectXZBServerReq.execute();
    }

    @Override
    public void onFailure(String message) {
        CheckHasDeviceRequest checkHasDeviceReq = new CheckHasDeviceRequest();
        checkHasDeviceReq.setListener(new LanDeviceCallback(this));
        checkHasDeviceReq.execute();
    }
}

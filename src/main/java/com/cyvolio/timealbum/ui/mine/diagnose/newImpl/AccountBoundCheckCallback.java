/*
 * Handles the result of the account-bound check for DiagnoseNewPresenter. On success it records a
 * passed item and goes straight on to the LAN-device lookup, whose result LanDeviceFoundCallback
 * handles. On failure it hands off to the presenter's onAccountUnbound path.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.GetLanDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

/**
 * 检测账号是否已经绑定设备
 */
class AccountBoundCheckCallback implements DiagnoseRequest.RequestListener {

    final DiagnoseNewPresenter presenter;

    AccountBoundCheckCallback(final DiagnoseNewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object args) {
        // The item is added before notifyItems, so the refreshed list already contains it.
        presenter.diagnoseItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        presenter.view.showLoading("正在检测当前设备是否为局域网设备");
        GetLanDeviceRequest request = new GetLanDeviceRequest();
        request.setListener(new LanDeviceFoundCallback(AccountBoundCheckCallback.this));
        request.execute();
    }

    @Override
    public void onFailure(String reason) {
        presenter.onAccountUnbound();
    }

}

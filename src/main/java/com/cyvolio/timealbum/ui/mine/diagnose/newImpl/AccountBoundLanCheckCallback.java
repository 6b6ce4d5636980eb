/*
 * Uses the same account-bound handling as AccountBoundCheckCallback, with two differences on
 * success: it starts the LAN-device lookup without changing the loading text, and it routes the
 * lookup result to LanDeviceFoundCallbackB.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.GetLanDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class AccountBoundLanCheckCallback implements DiagnoseRequest.RequestListener {

    final DiagnoseNewPresenter presenter;

    AccountBoundLanCheckCallback(final DiagnoseNewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object args) {
        presenter.diagnoseItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        // The lookup starts only after the passed item is added and the list is notified.
        GetLanDeviceRequest request = new GetLanDeviceRequest();
        request.setListener(new LanDeviceFoundCallbackB(AccountBoundLanCheckCallback.this));
        request.execute();
    }

    @Override
    public void onFailure(String reason) {
        // When the account is unbound, the chain stops here and no LAN lookup is sent.
        presenter.onAccountUnbound();
    }

}

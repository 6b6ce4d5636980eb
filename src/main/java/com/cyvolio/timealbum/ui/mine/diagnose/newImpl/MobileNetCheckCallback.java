/*
 * First step of the network check chain. Success records a passed item, refreshes the list and
 * calls checkNetWork; failure retries the same request once through MobileNetRetryCallback.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckMobileNetRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class MobileNetCheckCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    MobileNetCheckCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        presenter.view.showLoading("WIFI网络已打开，检测手机是否能上网");
        this.presenter.diagnoseItems.add(new DiagnoseItem(1, "wifi连接", "", DiagnoseConstants.STATE_SUCCESS));
        this.presenter.notifyItems();
        this.presenter.checkNetWork();
    }

    @Override
    public void onFailure(String str) {
        // A failed first check gets one more CheckMobileNetRequest, and MobileNetRetryCallback
        // decides what follows.
        CheckMobileNetRequest checkMobileNetRequest = new CheckMobileNetRequest();
        checkMobileNetRequest.setListener(new MobileNetRetryCallback(this));
        checkMobileNetRequest.execute();
    }
}

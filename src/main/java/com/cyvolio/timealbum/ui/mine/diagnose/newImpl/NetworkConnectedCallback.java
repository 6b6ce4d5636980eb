/*
 * Reacts to a network check. On success it shows a loading message, appends a passed item with id
 * 3, refreshes the list and asks the presenter to check the server. On failure it only calls the
 * presenter's retry method and adds no item.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class NetworkConnectedCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    NetworkConnectedCallback(DiagnoseNewPresenter aDiagnoseNewPresenter) {
        this.presenter = aDiagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object result) {
        presenter.view.showLoading("网络连接成功，正在连接下载宝服务器");
        presenter.diagnoseItems.add(new DiagnoseItem(3, "网络连接成功", "", DiagnoseConstants.STATE_SUCCESS));
        presenter.notifyItems();
        presenter.checkXZBServer();
    }

    @Override
    public void onFailure(String message) {
        presenter.checkNetWorkRetry();
    }
}

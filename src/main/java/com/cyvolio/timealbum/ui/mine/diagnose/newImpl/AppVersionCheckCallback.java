/*
 * Runs the app version step once the previous diagnose request ends. Either outcome shows the same
 * loading text and starts an UpdateCheckRequest; only the listener attached to it differs. Both of
 * those listeners close the diagnosis by posting message 1008 to the presenter's handler.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.UpdateCheckRequest;

class AppVersionCheckCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    AppVersionCheckCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.view.showLoading("正在检测APP版本");
        UpdateCheckRequest updateCheckRequest = new UpdateCheckRequest();
        // The child listener keeps this object and reaches the presenter through it as parent.
        updateCheckRequest.setListener(new AppVersionSuccessCallback(this));
        updateCheckRequest.execute();
    }

    @Override
    public void onFailure(String str) {
        this.presenter.view.showLoading("正在检测APP版本");
        UpdateCheckRequest updateCheckRequest = new UpdateCheckRequest();
        updateCheckRequest.setListener(new AppVersionFailCallback(this));
        updateCheckRequest.execute();
    }
}

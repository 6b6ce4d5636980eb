/*
 * Listens for an earlier diagnose step. On success it runs a CheckHasDeviceRequest whose
 * BoundDeviceCallback wraps this object, so the next step reaches the same presenter. On failure
 * it reports the download server as unreachable.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.CheckHasDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class DeviceCheckCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    DeviceCheckCallback(DiagnoseNewPresenter aDiagnoseNewPresenter) {
        this.presenter = aDiagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object result) {
        CheckHasDeviceRequest checkHasDeviceReq = new CheckHasDeviceRequest();
        checkHasDeviceReq.setListener(new BoundDeviceCallback(this));
        checkHasDeviceReq.execute();
    }

    @Override
    public void onFailure(String message) {
        presenter.onDownloadServerUnreachable();
    }
}

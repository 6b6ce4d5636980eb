/*
 * Maps the CheckConnectXZBServerRequest result. Reaching the server moves the presenter on to the
 * remote download server check; failing sends the presenter down its unreachable-server path.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class XZBServerCallback implements DiagnoseRequest.RequestListener {
    final ServerCheckCallback parent;

    XZBServerCallback(ServerCheckCallback serverCheckCallback) {
        this.parent = serverCheckCallback;
    }

    @Override
    public void onSuccess(Object result) {
        parent.presenter.checkRemoteDownloadServerConnected();
    }

    @Override
    public void onFailure(String message) {
        parent.presenter.onDownloadServerUnreachable();
    }
}

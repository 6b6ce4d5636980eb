/*
 * Outcome of the single retried mobile network check: success calls checkMobileNet, failure
 * reports the network as closed.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class MobileNetRetryCallback implements DiagnoseRequest.RequestListener {
    final MobileNetCheckCallback parent;

    MobileNetRetryCallback(MobileNetCheckCallback mobileNetCheckCallback) {
        this.parent = mobileNetCheckCallback;
    }

    @Override
    public void onSuccess(Object obj) {
        this.parent.presenter.checkMobileNet();
    }

    @Override
    public void onFailure(String str) {
        this.parent.presenter.onMobileNetworkClosed();
    }
}

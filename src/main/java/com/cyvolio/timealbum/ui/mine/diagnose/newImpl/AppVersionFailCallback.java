/*
 * Listener for the update check started after the earlier step failed. Success and failure of that
 * check are handled the same way: show the closing loading text, then post message 1008 through
 * the presenter's handler.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class AppVersionFailCallback implements DiagnoseRequest.RequestListener {
    final AppVersionCheckCallback parent;

    AppVersionFailCallback(AppVersionCheckCallback appVersionCheckCallback) {
        this.parent = appVersionCheckCallback;
    }

    @Override
    public void onSuccess(Object obj) {
        this.parent.presenter.view.showLoading("诊断结束，设备正常");
        // obtainMessage takes a pooled Message already bound to this handler instead of allocating
        // a new one.
        Message obtainMessage = this.parent.presenter.handler.obtainMessage(1008);
        this.parent.presenter.handler.sendMessage(obtainMessage);
    }

    @Override
    public void onFailure(String str) {
        this.parent.presenter.view.showLoading("诊断结束，设备正常");
        Message obtainMessage = this.parent.presenter.handler.obtainMessage(1008);
        this.parent.presenter.handler.sendMessage(obtainMessage);
    }
}

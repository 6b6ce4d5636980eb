/*
 * Listener for the update check started after the earlier step succeeded. Both outcomes of the
 * check end the same way, showing the closing loading text and posting message 1008 to the
 * presenter's handler.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;

class AppVersionSuccessCallback implements DiagnoseRequest.RequestListener {
    final AppVersionCheckCallback parent;

    AppVersionSuccessCallback(AppVersionCheckCallback appVersionCheckCallback) {
        this.parent = appVersionCheckCallback;
    }

    @Override
    public void onSuccess(Object obj) {
        this.parent.presenter.view.showLoading("诊断结束，设备正常");
        // The handler is reached through parent, the AppVersionCheckCallback that created this
        // listener.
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

/*
 * Handles the device's reply to a create-folder request by hiding the loading indicator and
 * forwarding the result to the dialog's callback.
 */
package com.cyvolio.timealbum.cloud.a;

import com.cyvolio.timealbum.dev.DeviceCallback;

// 新建文件夹网络请求回调
class CreateFolderCallback extends DeviceCallback {
    final NewFolderConfirmListener listener;
    final String path;

    CreateFolderCallback(NewFolderConfirmListener outer, String path) {
        this.listener = outer;
        this.path = path;
    }

    @Override
    public boolean onStringResult(int errCode, String errMsg, int jobid, String result) {
        // Runs before the null check, so the loading state is cleared even when there is no
        // callback.
        listener.dialog.activity.dismissLoading();
        if (listener.dialog.callback != null) {
            listener.dialog.callback.onFolderCreated(errCode, errMsg, path);
        }
        return true;
    }
}

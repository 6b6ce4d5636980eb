/*
 * Receives the device's status reply to a rename request and passes the code, message and both
 * paths to the dialog's rename callback.
 */
package com.cyvolio.timealbum.cloud.a;

import com.cyvolio.timealbum.dev.DeviceCallback;

// 重命名文件网络请求回调
class RenameCallback extends DeviceCallback {
    final RenameConfirmListener listener;
    final String oldPath;
    final String newPath;

    RenameCallback(RenameConfirmListener outer, String oldPath, String newPath) {
        this.listener = outer;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public boolean onStatusResult(int errCode, String errMsg, int status) {
        // Hides the loading indicator before the null check, so it clears even when there is no
        // callback.
        listener.dialog.activity.dismissLoading();
        if (listener.dialog.callback != null) {
            listener.dialog.callback.onFileRenamed(errCode, errMsg, oldPath, newPath);
        }

        return true;
    }
}

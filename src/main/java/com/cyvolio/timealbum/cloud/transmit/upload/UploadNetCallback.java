/*
 * Receives file-operation results for uploads; only the add result is handled, and it is just
 * logged with its error code and task id.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;

class UploadNetCallback extends FileOperationCallback {

    final UploadManager manager;

    UploadNetCallback(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAddResult(int errorCode, String taskId) {
        XLLog.d(UploadManager.TAG, errorCode + "---" + taskId);
    }
}

/*
 * Callback for adding a recent-download record; onAddResult only logs the returned code and
 * message under the manager's TAG and takes no further action.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.FileOperationCallback;

class RecentRecordCallback extends FileOperationCallback {
    final XLDownloadManager manager;

    RecentRecordCallback(XLDownloadManager xlDownloadManager) {
        this.manager = xlDownloadManager;
    }

    @Override
    public void onAddResult(int code, String msg) {
        XLLog.d(XLDownloadManager.TAG, "添加最近下载记录:" + code + "---" + msg);
    }
}

/*
 * Download listener for fetching a BT file. On success it keeps the local path and asks the
 * activity to parse it; on failure it hides loading and shows a redownload dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import com.cyvolio.timealbum.tools.DownloadProgress;
import com.cyvolio.timealbum.tools.HttpUtility;

class BtFileLoadCallback implements HttpUtility.DownloadListener {
    final BtFileBrowseActivity activity;

    BtFileLoadCallback(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled once the activity has set its destroyed flag.
        return activity.destroyed;
    }

    @Override
    public void onProgress(DownloadProgress result) {

    }

    @Override
    public void onResult(boolean succeed, String localPath) {
        if (succeed) {
            // The path is stored on the activity so ParseBtFileListener can parse again later from
            // the same local copy.
            activity.localBtFilePath = localPath;
            activity.requestBtFileInfo(activity.localBtFilePath);
        } else {
            activity.dismissLoading();
            activity.showRedownloadDialog("\u0062\u0074\u79cd\u5b50\u6587\u4ef6\u83b7\u53d6\u5931\u8d25\uff0c\u662f\u5426\u91cd\u65b0\u83b7\u53d6\uff1f");
        }
    }
}

/*
 * Download listener for opening a remote file. It updates the progress bar and the size text as
 * bytes arrive, takes cancellation from the activity's destroyed flag, and opens the local copy if
 * the transfer succeeds. A failed result does nothing here.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import com.cyvolio.timealbum.tools.DownloadProgress;
import com.cyvolio.timealbum.tools.HttpUtility;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class DownloadProgressCallback implements HttpUtility.DownloadListener {
    final OpenAndDownloadFileActivity activity;

    DownloadProgressCallback(OpenAndDownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCancelled() {
        return activity.destroyed;
    }

    @Override
    public void onProgress(DownloadProgress result) {
        // ProgressBar takes int values, so a total above Integer.MAX_VALUE is turned into a
        // percentage: 1,500,000,000 of 3,000,000,000 gives 0.5, shown as 50 out of 100.
        if (result.total > Integer.MAX_VALUE) {
            double percentDouble = (double) result.downloaded / (double) result.total;
            activity.progressBar.setMax(100);
            activity.progressBar.setProgress((int) (percentDouble * 100));
        } else {
            // Smaller totals are used as they are, so the bar counts bytes directly.
            activity.progressBar.setMax((int) result.total);
            activity.progressBar.setProgress((int) result.downloaded);
        }
        // The text always shows the real byte counts, even when the bar is scaled.
        activity.progressText.setText(RemoteDownloadManger.formatFileSize(result.downloaded) + "/"
                + RemoteDownloadManger.formatFileSize(result.total));
    }

    @Override
    public void onResult(boolean succeed, String localPath) {
        if (succeed) {
            OperateResourceUtil.openLocalFile(activity, localPath);
        }
    }
}

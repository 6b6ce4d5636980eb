/*
 * Mirrors a document download in DocFilePreviewActivity's status text, progress bar and open
 * button, and ties cancellation to the activity's destroyed flag. The open button stays disabled
 * while bytes arrive and after a failure; on success it is enabled and the file opens at once.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.DownloadProgress;
import com.cyvolio.timealbum.tools.HttpUtility;

class DocDownloadProgressListener implements HttpUtility.DownloadListener
{
    final DocFilePreviewActivity activity;

    DocDownloadProgressListener(DocFilePreviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isCancelled()
    {
        return this.activity.destroyed;
    }

    @Override
    public void onProgress(DownloadProgress progress)
    {
        this.activity.previewStatusView.setText(this.activity.getString(R.string.cloud_tip_loading));
        // The bar runs from 0 to 10000: 512 of 2048 bytes gives 10000 * 512 / 2048 = 2500. The
        // division is in float, so a total of 0 yields Infinity or NaN, which the int cast turns
        // into Integer.MAX_VALUE or 0 without throwing.
        int i = (int)(10000.0F * Float.valueOf(progress.downloaded).floatValue() / progress.total);
        this.activity.progressBar.setProgress(i);
        this.activity.progressText.setText(this.activity.formatProgress(progress.downloaded, progress.total));
        this.activity.openFileButton.setEnabled(false);
    }

    @Override
    public void onResult(boolean success, String localPath)
    {
        if (success)
        {
            this.activity.previewStatusView.setText(this.activity.getString(R.string.cloud_tip_load_success));
            this.activity.progressBar.setProgress(10000);
            // Both figures come from the activity's fileSize, so the text shows completion
            // whatever the last progress event carried.
            this.activity.progressText.setText(this.activity.formatProgress(this.activity.fileSize, this.activity.fileSize));
            this.activity.openFileButton.setEnabled(true);
            this.activity.openLocalFile();
            return;
        }
        this.activity.previewStatusView.setText(this.activity.getString(R.string.cloud_tip_load_fail));
        this.activity.openFileButton.setEnabled(false);
    }
}

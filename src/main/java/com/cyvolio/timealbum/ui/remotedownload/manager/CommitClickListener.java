/*
 * Runs when the single-task dialog's continue button is tapped: stores the captured URL and file
 * name under the logged-in user's id before reporting which=0 to the callback, so the callback
 * already sees the row; then dismisses.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.account.LoginHelper;

final class CommitClickListener implements DialogInterface.OnClickListener {

    final String deviceId;
    final String url;
    final String fileName;
    final DialogInterface.OnClickListener callback;
    CommitClickListener(String deviceId, String url, String fileName, DialogInterface.OnClickListener callback) {
        this.deviceId = deviceId;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        CachedDownloadTaskManager.getInstance().
                insertCachedTask(LoginHelper.getInstance().getUserInfo().getUserId(), deviceId, url, fileName);
        if (callback != null) {
            // Always 0 here, matching the 1 and 2 that the cancel listeners report.
            callback.onClick(dialog, 0);
        }
        dialog.dismiss();
    }
}

/*
 * Shows or refreshes the download progress dialog on the UI thread, using values captured when
 * MainUpdateCallback.showDownloadProgress posted it. It first hides any update notice, then
 * creates the activity's progress dialog only if none exists. This way repeated progress reports
 * reuse one dialog and update its title, progress, confirm text and callback.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import com.cyvolio.timealbum.ui.update.UpdateProgressDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;

class UpdateProgressRunnable implements Runnable {
    final MainUpdateCallback updateCallback;
    final String version;
    final long fileSize;
    final long downloaded;
    final String description;
    final UpdateView.ConfirmCallback listener;

    UpdateProgressRunnable(MainUpdateCallback updateCallback, String version, long fileSize, long downloaded, String description, UpdateView.ConfirmCallback listener) {
        this.updateCallback = updateCallback;
        this.version = version;
        this.fileSize = fileSize;
        this.downloaded = downloaded;
        this.description = description;
        this.listener = listener;
    }

    @Override
    public void run() {
        updateCallback.hideLoading();
        if (updateCallback.activity.updateDialogListener == null) {
            updateCallback.activity.updateDialogListener = new UpdateProgressDialog(updateCallback.activity);
            // Made non-cancelable so the back key cannot close it; it is closed through
            // MainUpdateCallback.dismissProgress, which also clears the field.
            updateCallback.activity.updateDialogListener.setCancelable(false);
        }
        updateCallback.activity.updateDialogListener.show();
        updateCallback.activity.updateDialogListener.setTitle(version);
        updateCallback.activity.updateDialogListener.updateProgress(fileSize, downloaded);
        updateCallback.activity.updateDialogListener.setConfirmText(description);
        updateCallback.activity.updateDialogListener.setConfirmCallback(listener);
    }
}

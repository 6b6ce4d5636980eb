/*
 * Cancel button: it sets destroyed before finishing, so the download listener's isCancelled
 * reports true from this point on.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class CancelDownloadListener implements View.OnClickListener {
    final OpenAndDownloadFileActivity activity;

    CancelDownloadListener(OpenAndDownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.destroyed = true;
        activity.finish();
    }
}

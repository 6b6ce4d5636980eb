/*
 * Closes the create-download screen by finishing it, with no confirmation step.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    CloseListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

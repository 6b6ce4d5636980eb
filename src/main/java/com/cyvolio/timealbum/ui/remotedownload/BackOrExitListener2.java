/*
 * Back-button handler for the remote download screen: with editMode equal to 1 it only leaves edit
 * mode; any other value finishes the activity.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

class BackOrExitListener2 implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    BackOrExitListener2(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.editMode == 1) {
            activity.exitEditMode();
        } else {
            activity.finish();
        }
    }
}

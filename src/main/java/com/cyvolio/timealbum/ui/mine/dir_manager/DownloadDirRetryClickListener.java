/*
 * A dialog button handler that closes the dialog and, if the activity has pending paths stored,
 * applies that selection again.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class DownloadDirRetryClickListener implements DialogInterface.OnClickListener {
    final MineDownloadDirActivity activity;

    DownloadDirRetryClickListener(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When pendingPaths is null, the click only dismisses the dialog.
        if (this.activity.pendingPaths != null) {
            this.activity.applySelection(this.activity.pendingPaths);
        }
    }
}

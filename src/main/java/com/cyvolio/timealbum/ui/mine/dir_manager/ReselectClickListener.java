/*
 * Dialog button handler holding a MineDownloadDirActivity, whose pending path state it resets on
 * click.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

/**
 * Runs the activity's clearPendingPaths first, then closes the dialog.
 */
class ReselectClickListener implements DialogInterface.OnClickListener {
    final MineDownloadDirActivity activity;

    ReselectClickListener(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared before the dismiss, so anything reacting to the dismissal already sees no
        // pending paths.
        this.activity.clearPendingPaths();
        dialog.dismiss();
    }
}

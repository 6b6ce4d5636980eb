package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

/**
 * Runs the activity's confirm action first, then closes the dialog.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {
    final MineDownloadDirActivity activity;

    DismissClickListener2(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onDialogConfirmed();
        dialog.dismiss();
    }
}

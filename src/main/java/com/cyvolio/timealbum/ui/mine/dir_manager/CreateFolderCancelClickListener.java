/*
 * Closes the dialog it was built with when the cancel view is clicked; the click does nothing
 * else.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button: closes the dialog with no other action.
 */
class CreateFolderCancelClickListener implements View.OnClickListener {
    final MineDownloadDirActivity activity;
    final Dialog dialog;

    CreateFolderCancelClickListener(MineDownloadDirActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

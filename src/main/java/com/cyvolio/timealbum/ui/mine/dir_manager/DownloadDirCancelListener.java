/*
 * On cancel of the download-directory loading dialog, hides the second loading indicator and sets
 * the activity's cancel listener to null.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class DownloadDirCancelListener implements DialogInterface.OnCancelListener {
    final MineDownloadDirActivity motherActivity;

    DownloadDirCancelListener(MineDownloadDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        motherActivity.dismissLoading2();
        motherActivity.setCancelListener(null);
    }
}

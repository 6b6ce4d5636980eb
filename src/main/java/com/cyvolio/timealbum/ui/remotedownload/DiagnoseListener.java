/*
 * Dialog button that opens DiagnoseNewActivity from the download list screen and then dismisses
 * the dialog; the list screen is not finished.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseListener implements DialogInterface.OnClickListener {
    final RemoteDownloadListActivity activity;

    DiagnoseListener(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DiagnoseNewActivity.start(activity);
        dialog.dismiss();
    }
}

/*
 * Dialog button that opens DiagnoseNewActivity from the remote download screen and then dismisses
 * the dialog; the screen itself stays open.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseDialogListener implements DialogInterface.OnClickListener {
    final RemoteDownloadActivity activity;

    DiagnoseDialogListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DiagnoseNewActivity.start(activity);
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that commits the directory selection through
 * ScanDirSelectActivity.confirmSelection and then dismisses the dialog, whichever button fired.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

class ConfirmExitDialogListener implements DialogInterface.OnClickListener {

    final ScanDirSelectActivity activity;

    ConfirmExitDialogListener(ScanDirSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmSelection();
        dialog.dismiss();
    }
}

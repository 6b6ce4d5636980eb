/*
 * Dialog button handler that stops the running diagnosis without dismissing the dialog itself.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;

    ResetDialogListener(DiagnoseNewActivity diagnoseNewActivity) {
        this.activity = diagnoseNewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.stopDiagnose();
    }
}

/*
 * Dialog button handler whose only effect is dismissing the clicked dialog, leaving the activity
 * and any diagnosis untouched.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;

    DismissDialogListener(DiagnoseNewActivity diagnoseNewActivity) {
        this.activity = diagnoseNewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

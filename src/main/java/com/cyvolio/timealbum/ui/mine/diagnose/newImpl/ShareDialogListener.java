/*
 * Dialog button handler that shows and saves the stored message as the answer and closes the
 * question; unlike RetryDialogListener, the close comes last.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;
    final String message;

    ShareDialogListener(DiagnoseNewActivity diagnoseNewActivity, String message) {
        this.activity = diagnoseNewActivity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.showAnswer(message);
        this.activity.saveAnswer(this.message);
        this.activity.closeQuestion();
    }
}

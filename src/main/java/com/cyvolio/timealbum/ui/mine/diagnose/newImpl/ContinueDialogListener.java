package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

/**
 * Same steps as RetryDialogListener. The question is always closed, then reshown on retry or
 * answered with path.
 */
class ContinueDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;
    final boolean retry;
    final String path;

    ContinueDialogListener(DiagnoseNewActivity diagnoseNewActivity, boolean retry, String str) {
        this.activity = diagnoseNewActivity;
        this.retry = retry;
        this.path = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.closeQuestion();
        if (retry) {
            this.activity.showQuestion();
            return;
        }
        this.activity.showAnswer(path);
        this.activity.saveAnswer(path);
    }
}

package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

/**
 * Same steps as RetryDialogListener. The question is always closed, then reshown on retry or
 * answered with the stored answer.
 */
class ContinueDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;
    final boolean retry;
    final String answer;

    ContinueDialogListener(DiagnoseNewActivity diagnoseNewActivity, boolean retry, String answer) {
        this.activity = diagnoseNewActivity;
        this.retry = retry;
        this.answer = answer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.closeQuestion();
        if (retry) {
            this.activity.showQuestion();
            return;
        }
        this.activity.showAnswer(answer);
        this.activity.saveAnswer(answer);
    }
}

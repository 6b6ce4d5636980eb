package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

/**
 * Always closes the current question first. It then reshows the question when retry is set, or
 * else shows and saves answer.
 */
class RetryDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;
    final boolean retry;
    final String answer;

    RetryDialogListener(DiagnoseNewActivity diagnoseNewActivity, boolean retry, String answer) {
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

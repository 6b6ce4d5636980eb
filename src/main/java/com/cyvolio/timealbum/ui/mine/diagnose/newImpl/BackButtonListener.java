/*
 * Back button handler: during a diagnosis a press only stops it and keeps the screen open;
 * otherwise it finishes the activity.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final DiagnoseNewActivity activity;

    BackButtonListener(DiagnoseNewActivity diagnoseNewActivity) {
        this.activity = diagnoseNewActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.diagnosing) {
            activity.stopDiagnose();
        } else {
            activity.finish();
        }
    }
}

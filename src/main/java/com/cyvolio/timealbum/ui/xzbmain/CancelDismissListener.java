/*
 * Handles a dialog being cancelled rather than clicked. It clears the first-start flag, then runs
 * the supplied action or, when that action is null, falls back to the activity's main-page action.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.timealbum.helper.AppPreferences;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final XZBMainActivity activity;
    final Runnable action;

    CancelDismissListener(XZBMainActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppPreferences.getInstance().setFirstStart(false);
        if (action != null) {
            action.run();
        } else {
            activity.actionInMainPage();
        }
    }
}

/*
 * Click counterpart of CancelDismissListener. It clears the first-start flag, dismisses the
 * dialog, then runs the given action or, when it is null, the activity's main-page action. The
 * which argument is ignored, so every button behaves alike.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.timealbum.helper.AppPreferences;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;
    final Runnable action;

    ConfirmDismissListener(XZBMainActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().setFirstStart(false);
        dialog.dismiss();
        if (action != null) {
            action.run();
        } else {
            activity.actionInMainPage();
        }
    }
}

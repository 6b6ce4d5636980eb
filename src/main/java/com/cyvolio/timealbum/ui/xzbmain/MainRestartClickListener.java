/*
 * On any button press it closes the dialog and reruns the activity's main-page action, which is
 * the same behaviour as MainRetryClickListener.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

class MainRestartClickListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;

    MainRestartClickListener(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.actionInMainPage();

    }
}

/*
 * On any button press it closes the dialog and reruns the activity's main-page action, which is
 * the same behaviour as MainRestartClickListener.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

class MainRetryClickListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;

    MainRetryClickListener(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.actionInMainPage();

    }
}

/*
 * Dismiss listener for the success dialog the timeout task shows; it only calls dismiss on the
 * dialog.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

class TimeoutDialogDismissListener implements DialogInterface.OnDismissListener {
    final RebootTimeoutTask task;

    TimeoutDialogDismissListener(RebootTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}

/*
 * Dismiss listener for the success dialog shown by the event handler; it only calls dismiss on the
 * dialog again.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

class RebootDialogDismissListener implements DialogInterface.OnDismissListener {
    final XzbRebootPresenterImpl presenter;

    RebootDialogDismissListener(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}

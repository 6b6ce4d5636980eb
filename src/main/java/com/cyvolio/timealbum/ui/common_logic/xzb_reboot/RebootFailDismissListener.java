/*
 * Dismiss listener for the failure dialog that showRebootFailure opens; it only calls dismiss on
 * the dialog.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

class RebootFailDismissListener implements DialogInterface.OnDismissListener {
    final XzbRebootPresenterImpl presenter;

    RebootFailDismissListener(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}

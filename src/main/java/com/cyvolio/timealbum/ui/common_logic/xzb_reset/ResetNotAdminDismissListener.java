/*
 * Dismiss listener for the not-an-administrator notice. Its empty callback means closing the
 * notice simply ends the reset flow.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

class ResetNotAdminDismissListener implements DialogInterface.OnDismissListener {
    final XzbResetPresenterImpl presenter;

    ResetNotAdminDismissListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

/*
 * Dismiss listener for the reset failure dialog. Its callback is empty, so closing that dialog
 * starts nothing further.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

class ResetFailDismissListener implements DialogInterface.OnDismissListener {
    final XzbResetPresenterImpl presenter;

    ResetFailDismissListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}

/*
 * Confirm-button handler that closes the dialog first and then asks the activity's presenter to
 * turn log mode on.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final MineAboutActivityNew activity;

    ConfirmDismissListener(MineAboutActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.presenter.enableLogMode();
    }
}

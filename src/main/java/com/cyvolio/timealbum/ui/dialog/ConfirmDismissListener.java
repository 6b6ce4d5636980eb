/*
 * Default button action for ConfirmDialog: closes whichever dialog calls it and ignores the which
 * code.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    ConfirmDismissListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

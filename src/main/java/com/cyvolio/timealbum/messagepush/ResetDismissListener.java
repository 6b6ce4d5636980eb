/*
 * Click listener for the reset prompt's dismiss choice; it only closes the dialog and starts
 * nothing else.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.DialogInterface;

class ResetDismissListener implements DialogInterface.OnClickListener {
    final ResetDeviceMessageHandler handler;

    ResetDismissListener(ResetDeviceMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

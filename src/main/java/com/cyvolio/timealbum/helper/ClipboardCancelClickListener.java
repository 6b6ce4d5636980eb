package com.cyvolio.timealbum.helper;

import android.content.DialogInterface;

class ClipboardCancelClickListener implements DialogInterface.OnClickListener {
    final ClipboardHelper helper;

    ClipboardCancelClickListener(ClipboardHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, then the helper handles the cancellation.
        dialog.dismiss();
        helper.onDialogCancel();
    }
}

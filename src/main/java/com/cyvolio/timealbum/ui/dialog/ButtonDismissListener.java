package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

/**
 * Lets a ConfirmDialog button take an OnButtonClickListener: the dialog closes, then the listener
 * runs.
 */
class ButtonDismissListener implements DialogInterface.OnClickListener {
    final ConfirmDialog.OnButtonClickListener listener;

    ButtonDismissListener(ConfirmDialog.OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onClick();
    }
}

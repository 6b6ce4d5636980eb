/*
 * Cancel-button handler for the task-detail delete dialog: it only dismisses the dialog and leaves
 * the task untouched.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DetailDeleteClickListener owner;

    DeleteCancelListener(DetailDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}

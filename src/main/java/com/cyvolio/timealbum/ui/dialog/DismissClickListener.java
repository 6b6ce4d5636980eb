/*
 * Button action for TipsDialog that closes the dialog calling it, whatever the which code.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final TipsDialog owner;

    DismissClickListener(TipsDialog tipsDialog) {
        owner = tipsDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

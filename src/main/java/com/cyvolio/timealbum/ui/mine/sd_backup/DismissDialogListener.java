/*
 * Closes the one-button card-removed dialog. dialogShown stays true, so polling won't reopen the
 * dialog until a status from 1 to 5 clears the flag.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final MineSdStatusFragment fragment;

    DismissDialogListener(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

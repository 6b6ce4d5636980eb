/*
 * Dialog button handler that dismisses the clicked dialog and leaves the activity running.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final SambaActivity activity;

    DismissDialogListener(SambaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

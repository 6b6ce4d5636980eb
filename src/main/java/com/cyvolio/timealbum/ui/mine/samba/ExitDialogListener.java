/*
 * Dialog button handler that dismisses the dialog and then finishes the held activity, closing the
 * Samba screen.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final SambaActivity activity;

    ExitDialogListener(SambaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

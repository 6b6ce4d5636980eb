/*
 * Dialog button that dismisses the dialog and then finishes the BT file browse screen.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final BtFileBrowseActivity activity;

    FinishDialogListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Dialog button that only dismisses the dialog. The handler does not use the activity it stores.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final RemoteDownloadListActivity activity;

    DismissDialogListener(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Left-button handler for the download confirmation dialog that dismisses the dialog and takes no
 * other action.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final DownloadConfirmDialogTask parent;

    DismissDialogListener(DownloadConfirmDialogTask task) {
        this.parent = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Left-button handler for the download confirmation dialog. A click only dismisses the dialog, so
 * no download is started.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DownloadConfirmTask task;

    DismissDialogListener(DownloadConfirmTask downloadConfirmTask) {
        this.task = downloadConfirmTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles a dialog button by closing the dialog and doing nothing else.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DownloadedFilePresenterImpl presenter;

    DismissDialogListener(DownloadedFilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

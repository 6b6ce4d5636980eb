/*
 * Handles the confirm button of the delete dialog: it runs the presenter's performDelete on the
 * stored selection and then closes the dialog.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DownloadedFilePresenterImpl presenter;
    final Activity activity;
    final List selectedFiles;

    DeleteConfirmListener(DownloadedFilePresenterImpl presenter, Activity activity, List selectedFiles) {
        this.presenter = presenter;
        this.activity = activity;
        this.selectedFiles = selectedFiles;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete starts before dismiss, so the dialog stays open until performDelete returns.
        presenter.performDelete(activity, selectedFiles);
        dialog.dismiss();
    }
}

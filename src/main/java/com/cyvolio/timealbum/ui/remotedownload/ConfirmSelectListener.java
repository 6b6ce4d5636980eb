/*
 * Positive button of the delete confirmation. It deletes the selected tasks on the current tab's
 * page, passes the dialog's check state along, and then dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class ConfirmSelectListener implements DialogInterface.OnClickListener {
    final RemoteDownloadListActivity activity;

    ConfirmSelectListener(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tab 0 is the downloading page; any other index means the finished page.
        if (activity.tabIndex == 0) {
            // The cast means this listener must only be attached to a ConfirmDialog.
            activity.downloadingPage.deleteTasks(((ConfirmDialog) dialog).isChecked());
        } else {
            activity.finishedPage.deleteSelectedTasks(((ConfirmDialog) dialog).isChecked());
        }
        dialog.dismiss();
    }
}

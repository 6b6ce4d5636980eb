/*
 * Positive-button handler for a delete confirmation dialog. Clicking it removes the bound upload
 * task through the UploadManager singleton and then closes the dialog.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.content.DialogInterface;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;

class UploadDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final UploadListFragment fragment;
    final UploadTaskInfo task;

    UploadDeleteConfirmListener(UploadListFragment uploadListFragment, UploadTaskInfo uploadTaskInfo) {
        fragment = uploadListFragment;
        task = uploadTaskInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The task is deleted before the dialog is dismissed. Dismissal is skipped when the dialog
        // reference is null.
        UploadManager.getInstance().deleteTask(task);
        if(dialogInterface != null)
            dialogInterface.dismiss();
    }
}

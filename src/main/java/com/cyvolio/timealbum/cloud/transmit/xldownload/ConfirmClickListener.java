/*
 * Dialog listener that dismisses the dialog, then has a new DefaultTaskCreator of the manager
 * create tasks from the captured checked flag and file names; the pressed button is not examined,
 * so any button given this listener starts creation.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final XLDownloadManager manager;
    final boolean checked;
    final String[] fileNames;

    ConfirmClickListener(XLDownloadManager xlDownloadManager, boolean checked, String[] fileNames) {
        this.manager = xlDownloadManager;
        this.checked = checked;
        this.fileNames = fileNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.manager.new DefaultTaskCreator().createTasks(this.checked, this.fileNames);
    }
}

/*
 * Right-button handler of the delete confirmation dialog. It closes the dialog, then asks the
 * activity to delete the one file captured when the dialog was built.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final VideoFileViewActivity activity;
    final XLFileBase file;

    DeleteConfirmListener(VideoFileViewActivity activity, XLFileBase file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteFile(file);
    }
}

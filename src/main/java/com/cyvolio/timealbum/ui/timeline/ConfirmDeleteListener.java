/*
 * Deletes the files held by this listener once the user confirms in the delete dialog.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

/**
 * Deletes the confirmed files from the box.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final TimelineFragment fragment;
    final List<XLFileBase> files;

    ConfirmDeleteListener(TimelineFragment fragment, List<XLFileBase> files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the delete starts, so it does not stay open while the box
        // answers.
        dialog.dismiss();
        fragment.deleteFiles(files);
    }
}

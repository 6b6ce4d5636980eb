/*
 * Left-button handler of the delete confirmation dialog. It only closes the dialog, so the file is
 * left untouched.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final VideoFileViewActivity activity;

    DismissClickListener(VideoFileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

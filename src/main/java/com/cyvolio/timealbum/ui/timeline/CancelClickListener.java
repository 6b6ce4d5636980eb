/*
 * Dismisses the delete confirmation dialog without touching any file.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.content.DialogInterface;

/**
 * Closes the delete confirmation without deleting.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final TimelineFragment fragment;

    CancelClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the selection stays as it was.
        dialog.dismiss();
    }
}

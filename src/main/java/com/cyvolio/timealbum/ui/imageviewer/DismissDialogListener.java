/*
 * Closes the dialog it is attached to when its button is pressed, without acting on the viewer.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ImageViewerActivity activity;

    DismissDialogListener(ImageViewerActivity viewerActivity) {
        activity = viewerActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}

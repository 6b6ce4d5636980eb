/*
 * Dialog button handler that only closes the dialog and leaves the upload tasks untouched.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.content.DialogInterface;

class UploadDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final UploadListFragment fragment;

    UploadDialogDismissListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A null dialog makes the click a no-op.
        if(dialogInterface != null)
            dialogInterface.dismiss();
    }
}

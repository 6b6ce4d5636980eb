package com.cyvolio.timealbum.cloud.transmit;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog.
 */
class UploadDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final UploadListFragment fragment;

    UploadDialogDismissListener(UploadListFragment uploadlistfragment) {
        fragment = uploadlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // With a null dialog, nothing happens.
        if(dialoginterface != null)
            dialoginterface.dismiss();
    }
}

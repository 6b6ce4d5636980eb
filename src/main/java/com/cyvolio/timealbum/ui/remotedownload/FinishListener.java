/*
 * Dialog button that finishes the BT file browse screen first and dismisses the dialog second.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

class FinishListener implements DialogInterface.OnClickListener {
    final BtFileBrowseActivity activity;

    FinishListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that finishes the owning ScanDirSelectActivity and then dismisses the
 * clicked dialog, whichever button was pressed.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final ScanDirSelectActivity activity;

    FinishDialogListener(ScanDirSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }

}

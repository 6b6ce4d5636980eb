/*
 * Closes the dialog on any button click, leaving the activity and its selection as they are.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

/**
 * 关闭Dialog
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final ScanDirSettingActivity activity;

    DismissDialogListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

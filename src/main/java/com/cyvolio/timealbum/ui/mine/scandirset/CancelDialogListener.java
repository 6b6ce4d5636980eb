/*
 * Dismisses the dialog whose button was pressed, whatever button index is passed; nothing else on
 * the screen changes.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

/**
 * 关闭Dialog
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final ScanDirSettingActivity activity;

    CancelDialogListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

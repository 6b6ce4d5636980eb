/*
 * Closes the scan directory settings screen from a dialog button, whichever button was pressed, by
 * finishing the activity and then dismissing the dialog.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.content.DialogInterface;

/**
 * 结束ScanDirSettingActivity
 */
class FinishActivityListener implements DialogInterface.OnClickListener {

    final ScanDirSettingActivity activity;

    FinishActivityListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        dialog.dismiss();
    }
}

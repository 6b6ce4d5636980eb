/*
 * Dialog button handler that dismisses the dialog, finishes the scanner activity and opens the
 * diagnosis screen with that activity as context.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseClickListener implements DialogInterface.OnClickListener {
    final QRCodeScannerActivity activity;

    DiagnoseClickListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        DiagnoseNewActivity.start(activity);
    }
}

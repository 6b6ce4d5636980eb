/*
 * Button handler that dismisses the dialog and restarts scanning in the activity's scanner
 * fragment, so another code can be read.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

class ScanResumeClickListener implements DialogInterface.OnClickListener {
    final QRCodeScannerActivity activity;

    ScanResumeClickListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.scannerFragment.restartScan();
    }
}

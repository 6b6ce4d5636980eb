/*
 * Restarts scanning in the activity's scanner fragment whenever the retry dialog is dismissed.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

class ScanRetryDismissListener implements DialogInterface.OnDismissListener {

    final QRCodeScannerActivity activity;

    ScanRetryDismissListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.scannerFragment.restartScan();
    }
}

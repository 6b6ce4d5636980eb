/*
 * Restarts scanning in the activity's scanner fragment whenever the dialog is dismissed, however
 * it was closed.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

class ScanResumeDismissListener implements DialogInterface.OnDismissListener {
    final QRCodeScannerActivity activity;

    ScanResumeDismissListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.scannerFragment.restartScan();
    }
}

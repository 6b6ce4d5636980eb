/*
 * Whenever the dialog is dismissed, tells the scanner activity to reset its scanner so scanning
 * can go on.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

class ScanCloseListener implements DialogInterface.OnDismissListener {
    final QRCodeScannerActivity activity;

    ScanCloseListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.resetScanner();
        dialog.dismiss();
    }
}

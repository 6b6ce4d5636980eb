/*
 * On dismissal of the dialog, resets the activity's scanner so the user can scan again.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

class ScanDismissListener implements DialogInterface.OnDismissListener {

    final QRCodeScannerActivity activity;

    ScanDismissListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.resetScanner();
        dialog.dismiss();
    }
}

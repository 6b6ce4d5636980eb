/*
 * Click listener for the reset prompt's scan choice. It closes the dialog, then opens the QR code
 * scanner from the stored activity, passing 0 as the scanner's second argument.
 */
package com.cyvolio.timealbum.messagepush;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class ResetScanListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final ResetDeviceMessageHandler handler;

    ResetScanListener(ResetDeviceMessageHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        QRCodeScannerActivity.start(activity, 0);
    }
}

/*
 * Dialog button handler that dismisses the dialog, finishes the scanner activity and opens the
 * buy-device web page with the "v_an_xzb_more" argument.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.main.BuyDeviceWebViewActivity;

class BuyDeviceClickListener implements DialogInterface.OnClickListener {
    final QRCodeScannerActivity activity;

    BuyDeviceClickListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        BuyDeviceWebViewActivity.start(activity, "v_an_xzb_more");
    }
}

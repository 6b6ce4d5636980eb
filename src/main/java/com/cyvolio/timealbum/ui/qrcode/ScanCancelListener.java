/*
 * When the rename dialog is cancelled, records the scan_rename_2 statistics event and continues
 * with afterBindSuccess, the same path taken when the name is unchanged.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class ScanCancelListener implements DialogInterface.OnCancelListener {
    final QRCodeScannerActivity activity;

    ScanCancelListener(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatHelperConst.scan_rename_2.onEvent();
        activity.afterBindSuccess();
    }
}

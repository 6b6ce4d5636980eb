/*
 * Dialog button handler that dismisses the dialog and opens the QR code scanner with a StartFrom
 * extra of 1, logging that value under the fragment's tag.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

/**
 * Scan QR code click listener.
 */
class ScanQrCodeClickListener implements DialogInterface.OnClickListener {
    final LiXianSpaceFragment fragment;
    final Context context;

    ScanQrCodeClickListener(LiXianSpaceFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The scanner is started from the stored context, not from the fragment.
        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        intent.putExtra("StartFrom", 1);
        XLLog.log(fragment.TAG,"start from--->1");
        context.startActivity(intent);
    }
}

/*
 * Button handler that dismisses its dialog, then starts the QR code scanner screen with an
 * explicit Intent built from the stored Context.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

final class QrScanClickListener implements DialogInterface.OnClickListener {
    final Context context;

    QrScanClickListener(Context c) {
        context = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        context.startActivity(intent);

    }
}

/*
 * Dialog button handler that dismisses the dialog and starts QRCodeScannerActivity from the stored
 * context, tagging the intent with a StartFrom extra that is also logged.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

final class QRScannerStartListener implements DialogInterface.OnClickListener
{
    final Context context;

    QRScannerStartListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent(context, QRCodeScannerActivity.class);

        // This listener always sends StartFrom as 1, and the value is logged under the DialogUtil
        // tag.
        int from = 1;

        intent.putExtra("StartFrom", from);
        XLLog.verbose("DialogUtil", "start from--->" + from);
        context.startActivity(intent);
    }
}

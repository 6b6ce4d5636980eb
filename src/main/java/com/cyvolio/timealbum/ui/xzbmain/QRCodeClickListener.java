/*
 * On any button press it closes the dialog and opens the QR-code web page at the configured
 * fan-page address, passing the stored device's hardware version and type.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.qrcode.QRCodeWebPageActivity;

class QRCodeClickListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;
    final XLDevice device;

    QRCodeClickListener(XZBMainActivity activity, XLDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The device is read only here, at click time, so it must be non-null by then.
        QRCodeWebPageActivity.start(activity, UrlConfig.fanPageUrl, device.getHardwareVersion(), device.getDeviceType());
    }
}

/*
 * Opens QRCodeScannerActivity from DeviceManagerActivityNew with an explicit intent that carries
 * no extras and expects no result, since startActivity is used rather than startActivityForResult.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

/**
 * 二维码扫描点击监听
 */

class QrScanStarter implements View.OnClickListener {

    final DeviceManagerActivityNew activity;

    QrScanStarter(DeviceManagerActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, QRCodeScannerActivity.class);
        activity.startActivity(intent);
    }
}

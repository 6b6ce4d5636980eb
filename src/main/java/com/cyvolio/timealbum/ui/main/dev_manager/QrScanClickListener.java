/*
 * Starts QRCodeScannerActivity from DeviceManageActivity when the scan button is clicked, passing
 * 0 through the scanner's own start method.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

/**
 * 点击设备管理页二维码扫描按钮监听
 */

class QrScanClickListener implements View.OnClickListener {

    final DeviceManageActivity activity;

    QrScanClickListener(DeviceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QRCodeScannerActivity.start(activity, 0);
    }
}

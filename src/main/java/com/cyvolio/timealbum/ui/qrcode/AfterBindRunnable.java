/*
 * Runnable that, when run, asks the device manager to fetch the current user's device list again,
 * tagging the request "AfterPCBind".
 */
package com.cyvolio.timealbum.ui.qrcode;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class AfterBindRunnable implements Runnable {

    final QRCodeScannerActivity activity;

    AfterBindRunnable(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XZBDeviceManager.getInstance().requestDeviceListByUser("AfterPCBind");
    }
}

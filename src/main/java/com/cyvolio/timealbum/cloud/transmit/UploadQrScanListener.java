/*
 * Click handler that starts QRCodeScannerActivity from the upload fragment's hosting activity,
 * passing 0 as the second argument.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class UploadQrScanListener implements android.view.View.OnClickListener {
    final UploadListFragment fragment;

    UploadQrScanListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public void onClick(View view) {
        QRCodeScannerActivity.start(fragment.getActivity(), 0);
    }
}

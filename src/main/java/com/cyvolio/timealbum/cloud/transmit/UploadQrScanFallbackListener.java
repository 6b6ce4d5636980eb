/*
 * Click handler that starts QRCodeScannerActivity from the fragment's hosting activity, passing 0
 * as the second argument. It does the same as UploadQrScanListener.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class UploadQrScanFallbackListener implements android.view.View.OnClickListener {
    final UploadListFragment fragment;

    UploadQrScanFallbackListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public void onClick(View view) {
        QRCodeScannerActivity.start(fragment.getActivity(), 0);
    }
}

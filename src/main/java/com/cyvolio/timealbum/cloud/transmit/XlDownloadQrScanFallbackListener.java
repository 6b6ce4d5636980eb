/*
 * Click handler that starts QRCodeScannerActivity from the download fragment's hosting activity,
 * passing 0 as the second argument. It does the same as XlDownloadQrScanListener.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class XlDownloadQrScanFallbackListener implements View.OnClickListener {
    final XlDownloadFragment fragment;

    XlDownloadQrScanFallbackListener(XlDownloadFragment xlDownloadFragment)
    {
        fragment = xlDownloadFragment;
    }

    @Override
    public void onClick(View view) {
        QRCodeScannerActivity.start(fragment.getActivity(), 0);
    }
}

/*
 * Click handler that opens QRCodeScannerActivity, passing getActivity() and 0.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class QrScanButtonClickListener implements android.view.View.OnClickListener {
    final DiskBaseFragment fragment;

    QrScanButtonClickListener(DiskBaseFragment diskBaseFragment) {
        this.fragment = diskBaseFragment;
    }

    @Override public void onClick(View v) {
        QRCodeScannerActivity.start(fragment.getActivity(), 0);
    }
}

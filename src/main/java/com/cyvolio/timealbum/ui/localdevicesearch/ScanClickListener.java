/*
 * Opens the QR code scanner on click, passing the MAC list that FragmentSearchCallback stores in
 * the fragment's deviceIds after each search update.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class ScanClickListener implements View.OnClickListener {

    final LocalDeviceSearchFragment fragment;

    ScanClickListener(LocalDeviceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        XLLog.info(LocalDeviceSearchFragment.TAG, "LinkOnClick.....");
        QRCodeScannerActivity.startWithDeviceIds(fragment.getActivity(), 0, fragment.deviceIds);
    }
}

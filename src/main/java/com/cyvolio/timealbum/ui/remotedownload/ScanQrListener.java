/*
 * Click handler that records a stat event and opens QRCodeScannerActivity for a result, using
 * REQUEST_CODE_SCAN. The scan result comes back through the create-download activity's
 * onActivityResult.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class ScanQrListener implements View.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    ScanQrListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatHelperConst.download_newtask_page_2.onEvent();
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent,
                CreateRemoteDownloadActivity.REQUEST_CODE_SCAN);
    }
}

/*
 * Listener given with the success dialog's bind label. It closes the dialog and opens
 * QRCodeScannerActivity from the host activity, passing 0.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class ResetSuccessBindListener implements DialogInterface.OnClickListener {
    final XzbResetPresenterImpl presenter;

    ResetSuccessBindListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        QRCodeScannerActivity.start(presenter.view.getHostActivity(), 0);
    }
}

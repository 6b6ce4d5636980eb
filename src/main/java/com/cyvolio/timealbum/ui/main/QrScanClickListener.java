/*
 * Opens the QR code scanner from the device menu after recording a click statistic.
 */
package com.cyvolio.timealbum.ui.main;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class QrScanClickListener implements View.OnClickListener {
    final MenuFragment menuFragment;

    QrScanClickListener(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        StatHelperConst.device_list_page_click_1.onEvent();
        Intent intent = new Intent();
        intent.setClass(menuFragment.getActivity(), QRCodeScannerActivity.class);
        // The fragment must be attached to an activity, since getActivity() is used both to build
        // and to start the intent.
        menuFragment.getActivity().startActivity(intent);

    }
}

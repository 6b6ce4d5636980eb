/*
 * Dialog button handler on the more-features screen that closes the dialog and then opens the QR
 * code scanner from the activity.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class MoreFeatureQRScanClickListener implements DialogInterface.OnClickListener {
	final MineMoreFeatureActivity activity;
	MoreFeatureQRScanClickListener(MineMoreFeatureActivity mineMoreFeatureActivity){
		activity = mineMoreFeatureActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		QRCodeScannerActivity.start(activity, 0);
	}
}

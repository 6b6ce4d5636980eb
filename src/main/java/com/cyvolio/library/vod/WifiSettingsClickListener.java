/*
 * Dialog button handler that dismisses the dialog and opens the system Wi-Fi settings with
 * startActivityForResult and request code 1, so the activity receives a result callback when it
 * returns.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.content.Intent;

class WifiSettingsClickListener implements DialogInterface.OnClickListener {

	final VodPlayerActivity activity;

	WifiSettingsClickListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		activity.startActivityForResult(intent, 1);
	}
}

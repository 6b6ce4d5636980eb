/*
 * Dialog click handler that dismisses the dialog and then exits the app; it keeps the
 * MobileDataWarningTask that built it.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;

class OuterContinueClickListener implements DialogInterface.OnClickListener {
	final MobileDataWarningTask owner;

	OuterContinueClickListener(MobileDataWarningTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TimeAlbumApplication.getInstance().exitApp();
	}
}

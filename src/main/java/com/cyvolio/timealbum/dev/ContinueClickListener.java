/*
 * Dialog button handler that dismisses the dialog, then exits the whole app via the application
 * singleton.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;

final class ContinueClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TimeAlbumApplication.getInstance().exitApp();

	}
}

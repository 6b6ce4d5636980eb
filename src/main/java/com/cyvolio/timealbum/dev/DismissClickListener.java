/*
 * Dialog button handler that only dismisses the dialog, leaving the app running.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

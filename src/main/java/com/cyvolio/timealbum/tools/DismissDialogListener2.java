/*
 * Dialog button listener whose only action is closing the dialog it belongs to.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

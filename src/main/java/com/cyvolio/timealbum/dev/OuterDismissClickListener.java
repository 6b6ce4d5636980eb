/*
 * Dialog click handler that only dismisses the dialog, keeping a reference to the
 * MobileDataWarningTask that built it.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

class OuterDismissClickListener implements DialogInterface.OnClickListener {
	final MobileDataWarningTask owner;

	OuterDismissClickListener(MobileDataWarningTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

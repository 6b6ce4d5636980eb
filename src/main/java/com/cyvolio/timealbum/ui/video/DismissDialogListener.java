/*
 * Dialog button handler whose click only closes the dialog and leaves the fragment untouched.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final RealVideoFragment fragment;
	DismissDialogListener(RealVideoFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog button callback that dismisses the DialogInterface it is handed; OneButtonDialog2
 * installs it as its default action.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

class OneButtonDismissClickListener implements DialogInterface.OnClickListener {
	final OneButtonDialog2 dialog;

	OneButtonDismissClickListener(OneButtonDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Dialog button callback that dismisses the DialogInterface it is handed; NoticeOneButtonDialog
 * installs it as its default action.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

class NoticeDismissClickListener implements DialogInterface.OnClickListener {
	final NoticeOneButtonDialog dialog;

	NoticeDismissClickListener(NoticeOneButtonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

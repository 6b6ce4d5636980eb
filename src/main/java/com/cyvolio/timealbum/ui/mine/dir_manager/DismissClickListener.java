/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;

	DismissClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

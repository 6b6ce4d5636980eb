/*
 * Dialog button handler that closes its dialog on any click, whatever button index arrives in
 * which; it does nothing else.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.content.DialogInterface;

class AboutDialogDismissListener implements DialogInterface.OnClickListener {
	final MineAboutActivityNew activity;

	AboutDialogDismissListener(MineAboutActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

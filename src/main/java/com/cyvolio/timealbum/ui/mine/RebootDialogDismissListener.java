/*
 * When the reboot dialog is dismissed, this calls dismiss on the same dialog again; nothing else
 * changes.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

class RebootDialogDismissListener implements DialogInterface.OnDismissListener{
	final MineMoreFeatureActivity activity;
	RebootDialogDismissListener(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/*
 * Dialog button handler that closes the dialog and then opens XZBMainActivity from the
 * more-features activity.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

class MoreFeatureXZBClickListener implements DialogInterface.OnClickListener {
	final MineMoreFeatureActivity activity;
	MoreFeatureXZBClickListener(MineMoreFeatureActivity mineMoreFeatureActivity){
		activity = mineMoreFeatureActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		XZBMainActivity.start(activity);
	}
}

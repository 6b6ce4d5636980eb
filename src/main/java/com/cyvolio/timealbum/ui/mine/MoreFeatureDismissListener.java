/*
 * Dismiss listener for the more-features screen whose callback is empty, so attaching it has no
 * effect on dismissal.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

class MoreFeatureDismissListener implements DialogInterface.OnDismissListener {
	final MineMoreFeatureActivity activity;
	MoreFeatureDismissListener(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}

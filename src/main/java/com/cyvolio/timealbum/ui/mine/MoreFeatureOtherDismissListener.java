/*
 * A second dismiss listener for the more-features screen whose callback is empty, so dismissing
 * its dialog triggers no work here.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

class MoreFeatureOtherDismissListener implements DialogInterface.OnDismissListener {
	final MineMoreFeatureActivity activity;
	MoreFeatureOtherDismissListener(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}

/*
 * Closes the hard disk info screen when its back view is clicked, by finishing the activity.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

class HardDiskInfoBackListener implements View.OnClickListener {
	final MineHardDiskInfoActivity activity;
	HardDiskInfoBackListener(MineHardDiskInfoActivity hardDiskInfoActivity){
		activity = hardDiskInfoActivity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

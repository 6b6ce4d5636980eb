/*
 * Click handler that calls showCheckingUpdateToast on the MineVersionInfoActivity it holds.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

class VersionRefreshClickListener implements View.OnClickListener {
	final MineVersionInfoActivity activity;

	VersionRefreshClickListener(MineVersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showCheckingUpdateToast();
	}
}

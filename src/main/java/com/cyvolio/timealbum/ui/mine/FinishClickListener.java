/*
 * Click handler that closes the firmware information page by finishing the MineVersionInfoActivity
 * it was given.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

/**
 * 点击后关闭固件信息页面
 */
class FinishClickListener implements View.OnClickListener {

	final MineVersionInfoActivity activity;
	FinishClickListener(MineVersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

/*
 * Starts moving the selected items only for a logged-in user; when the user info reports logged
 * out, a toast is shown instead.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginRequiredMoveClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	LoginRequiredMoveClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
			activity.showToast("你尚未登录，不能进行该操作");
		} else {
			activity.moveSelected();
		}
	}
}

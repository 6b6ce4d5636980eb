/*
 * Lets a logged-in user go on to the activity's delete confirmation; when the user info reports
 * logged out, a toast is shown and nothing else happens.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginRequiredConfirmDeleteClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	LoginRequiredConfirmDeleteClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
			activity.showToast("你尚未登录，不能进行该操作");
		} else {
			activity.confirmDelete();
		}
	}
}

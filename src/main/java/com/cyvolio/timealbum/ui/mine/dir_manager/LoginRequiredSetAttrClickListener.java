/*
 * Starts setting the file attribute through the activity only for a logged-in user; a logged-out
 * user gets a toast instead.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginRequiredSetAttrClickListener implements View.OnClickListener {
	final MineQueryDirActivity activity;

	LoginRequiredSetAttrClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
			activity.showToast("你尚未登录，不能进行该操作");
		} else {
			activity.setFileAttr();
		}
	}
}

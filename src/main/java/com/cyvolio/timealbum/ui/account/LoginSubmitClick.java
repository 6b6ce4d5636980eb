/*
 * The login button calls attemptLogin(true), the same call the keyboard DONE actions make.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

/** 登录按钮点击监听：启动登录过程 */
class LoginSubmitClick implements View.OnClickListener {
	LoginActivity activity;

	LoginSubmitClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.attemptLogin(true);
	}

}

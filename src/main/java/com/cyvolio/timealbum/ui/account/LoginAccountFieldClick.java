/*
 * Tapping the account field refreshes LoginActivity's input hints, then moves focus to the account
 * editor.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginAccountFieldClick implements View.OnClickListener {
	LoginActivity activity;

	LoginAccountFieldClick(LoginActivity activity) {
		this.activity = activity;
	}

	/** 点击用户名编辑区域，进行键盘弹出操作 */
	public void onClick(View view) {
		activity.refreshInputHints();
		activity.accountEdit.requestFocus();
	}

}

/*
 * Tapping the password field refreshes the hints and focuses it; the first tap after saved
 * credentials were filled in also empties the field.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginPasswordClick implements View.OnClickListener {
	LoginActivity activity;

	LoginPasswordClick(LoginActivity activity) {
		this.activity = activity;
	}

	/** 点击密码编辑区域，进行键盘弹出操作 */
	public void onClick(View view) {
		activity.refreshInputHints();
		if (activity.usingSavedCredentials) {
			activity.passwordEdit.setText("");
			// Lowering the flag means later taps keep whatever the user has typed.
			activity.usingSavedCredentials = false;
		}
		activity.passwordEdit.requestFocus();
	}
}

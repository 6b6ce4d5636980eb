/*
 * Toggles the clear buttons as the account field gains or loses focus.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginAccountFocusChange implements View.OnFocusChangeListener {
	LoginActivity activity;

	LoginAccountFocusChange(LoginActivity activity) {
		this.activity = activity;
	}

	/** 焦点转移监听，显示或隐藏用户名清空按钮 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.clearPasswordButton.setVisibility(View.INVISIBLE);
			// The account clear button shows only when the field already holds at least one
			// character, and an empty field keeps it invisible.
			activity.clearAccountButton.setVisibility(activity.accountEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		} else {
			activity.clearAccountButton.setVisibility(View.INVISIBLE);
		}
	}
}

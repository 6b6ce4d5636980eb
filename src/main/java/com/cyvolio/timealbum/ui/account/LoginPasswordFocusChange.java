/*
 * Shows the password clear button only while the field has focus and at least one character, and
 * hides it whenever focus leaves. Unlike the account listener, it never touches the other clear
 * button.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginPasswordFocusChange implements View.OnFocusChangeListener {
	LoginActivity activity;

	LoginPasswordFocusChange(LoginActivity activity) {
		this.activity = activity;
	}

	/** 焦点转移监听，显示或隐藏密码清空按钮 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.clearPasswordButton.setVisibility(activity.passwordEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		} else {
			activity.clearPasswordButton.setVisibility(View.INVISIBLE);
		}
	}
}

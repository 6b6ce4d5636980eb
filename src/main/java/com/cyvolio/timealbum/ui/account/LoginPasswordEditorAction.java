/*
 * Keyboard DONE or IME_NULL calls attemptLogin(true) and consumes the action, just like the
 * account field. Any other action, such as NEXT, returns false and is left to the framework.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** 输入密码编辑监听器，密码输入完毕，点击键盘按钮，则直接登录 */
class LoginPasswordEditorAction implements TextView.OnEditorActionListener {
	LoginActivity activity;

	LoginPasswordEditorAction(LoginActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.attemptLogin(true);
			return true;
		}
		return false;
	}
}

/*
 * Starts a login straight from the account field when the keyboard reports DONE or IME_NULL.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginAccountEditorAction implements TextView.OnEditorActionListener {
	LoginActivity activity;

	LoginAccountEditorAction(LoginActivity activity) {
		this.activity = activity;
	}

	/** 输入编辑监听器，输入完毕，点击键盘按钮，则直接登录 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.attemptLogin(true);
			// Returning true consumes the action, so the editor skips its own default handling of
			// it.
			return true;
		}
		return false;
	}
}

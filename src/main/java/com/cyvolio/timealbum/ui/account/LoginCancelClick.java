/*
 * Cancels login when tapped: hides the soft keyboard first, then finishes LoginActivity.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginCancelClick implements View.OnClickListener {
	LoginActivity activity;

	LoginCancelClick(LoginActivity activity) {
		this.activity = activity;
	}

	/** 取消登录，finish Activity */
	public void onClick(View view) {
		activity.hideSoftKeyboard();
		activity.finish();
	}
}

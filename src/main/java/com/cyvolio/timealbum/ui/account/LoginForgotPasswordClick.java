/*
 * Handles the forgot-password tap by passing a fixed web address to LoginActivity.showLoading.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginForgotPasswordClick implements View.OnClickListener {
	LoginActivity activity;

	LoginForgotPasswordClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.showLoading("http://account.example/password_find.html");
	}
}

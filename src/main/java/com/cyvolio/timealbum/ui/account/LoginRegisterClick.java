/*
 * Opens RegisterActivity through an explicit intent built from LoginActivity; this listener does
 * not finish LoginActivity.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.Intent;
import android.view.View;

/**
 * 点击注册按钮跳转到注册页面
 * 
 */
class LoginRegisterClick implements View.OnClickListener {
	LoginActivity activity;

	LoginRegisterClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}
}

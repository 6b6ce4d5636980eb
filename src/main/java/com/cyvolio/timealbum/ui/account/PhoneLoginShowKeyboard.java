/*
 * Requests focus on the phone number field, then asks the InputMethodManager to show the keyboard
 * for that same field with no flags. As a Runnable, it does this only when its holder calls run.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 打开手机输入法系统 --- 请求手机号输入框获取焦点并弹出输入法
 * 
 */
class PhoneLoginShowKeyboard implements Runnable {
	PhoneLoginActivity activity;

	PhoneLoginShowKeyboard(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.phoneNumEdit.requestFocus();
		InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(activity.phoneNumEdit, 0); 

	}
}

/*
 * Keyboard NEXT or IME_NULL moves focus to the password field and consumes the action; any other
 * action returns false and is left to the framework.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterFocusPasswordAction implements TextView.OnEditorActionListener {
	RegisterActivity activity;
	
	RegisterFocusPasswordAction(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
			activity.passwordEdit.requestFocus();
			return true;
		}
		return false;
	}
}

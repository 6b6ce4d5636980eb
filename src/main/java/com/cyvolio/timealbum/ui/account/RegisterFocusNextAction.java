/*
 * Keyboard NEXT or IME_NULL moves focus to the verify code field and consumes the action, while
 * other actions return false for default handling.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterFocusNextAction implements TextView.OnEditorActionListener {
	RegisterActivity activity;
	
	RegisterFocusNextAction(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
			activity.verifyCodeEdit.requestFocus();
			return true;
		}
		return false;
	}
}

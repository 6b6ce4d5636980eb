/*
 * Keyboard DONE or IME_NULL calls submitRegister and consumes the action, the same as tapping the
 * mail register button; other actions return false.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterSubmitAction implements TextView.OnEditorActionListener {
	RegisterActivity activity;

	RegisterSubmitAction(RegisterActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			activity.submitRegister();
			return true;
		}
		return false;
	}
}

/*
 * Handles the email register tap: it logs, hides the keyboard for the tapped view, then calls
 * submitRegister, the same method RegisterSubmitAction calls.
 */
package com.cyvolio.timealbum.ui.account;

import android.util.Log;
import android.view.View;

class RegisterMailClick implements View.OnClickListener {
	RegisterActivity activity;
	
	RegisterMailClick(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		Log.d(activity.TAG, "mRegisterMailLy onClick");
		activity.hideSoftKeyboard(view);
		activity.submitRegister();
	}
}

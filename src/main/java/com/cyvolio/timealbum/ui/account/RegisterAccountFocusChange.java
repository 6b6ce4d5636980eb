/*
 * Hides the account clear button on every focus change, then shows it again only when the field
 * has focus and its trimmed text is not empty, so input of only spaces keeps it hidden.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class RegisterAccountFocusChange implements View.OnFocusChangeListener {
	RegisterActivity activity;
	
	RegisterAccountFocusChange(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View view, boolean hasFocus) {
		activity.clearAccountButton.setVisibility(View.INVISIBLE);
		if (hasFocus && !"".equals(activity.accountEdit.getText().toString().trim())) {
			activity.clearAccountButton.setVisibility(View.VISIBLE);
		}
	}
}

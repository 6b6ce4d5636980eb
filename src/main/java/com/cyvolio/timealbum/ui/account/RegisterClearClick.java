/*
 * Empties the account field and focuses it; unlike the login clear listeners, it leaves the clear
 * button's visibility unchanged.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class RegisterClearClick implements View.OnClickListener {
	RegisterActivity activity;
	
	RegisterClearClick(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.accountEdit.setText("");
		activity.accountEdit.requestFocus();
	}
}

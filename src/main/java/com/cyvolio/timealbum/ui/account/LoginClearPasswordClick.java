/*
 * Empties the password field and focuses it, then refreshes that field's clear button; this runs
 * after setText, so the check sees empty text.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginClearPasswordClick implements View.OnClickListener {
	LoginActivity activity;
	
	LoginClearPasswordClick(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.passwordEdit.setText("");
		activity.passwordEdit.requestFocus();
		
		activity.updateClearButtonVisibility(activity.passwordEdit);
	}
}

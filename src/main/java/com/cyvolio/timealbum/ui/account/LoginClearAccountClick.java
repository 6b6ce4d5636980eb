/*
 * Empties the account field and focuses it, then refreshes that field's clear button; this runs
 * after setText, so the check sees empty text.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginClearAccountClick implements View.OnClickListener {
	LoginActivity activity;
	
	LoginClearAccountClick(LoginActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		activity.accountEdit.setText("");
		activity.accountEdit.requestFocus();
		
		activity.updateClearButtonVisibility(activity.accountEdit);
	}
}

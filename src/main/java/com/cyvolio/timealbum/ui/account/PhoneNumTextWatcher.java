package com.cyvolio.timealbum.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the phone number field: each change re-applies the enable rules of the clear, get-code
 * and login buttons to the trimmed number.
 */
class PhoneNumTextWatcher implements TextWatcher {
	PhoneLoginActivity activity;

	PhoneNumTextWatcher(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.showLoading(editable.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

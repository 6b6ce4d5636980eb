/*
 * Only afterTextChanged does any work: it runs checkInput once per edit, after the text has been
 * changed, and the other two hooks are empty.
 */
package com.cyvolio.timealbum.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本输入监听器：输入变化后重新检查输入内容。
 * 
 * @see android.text.TextWatcher
 */
class RegisterTextWatcher implements TextWatcher {
	RegisterActivity activity;

	RegisterTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.checkInput();
	}

}

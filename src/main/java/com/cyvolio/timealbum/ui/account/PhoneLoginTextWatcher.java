/*
 * After each edit, shows the verify code clear button when the edited text is not empty. It then
 * enables the login layout only if the edited text has at least verifyCodeLength characters and
 * the trimmed phone number has at least 11.
 */
package com.cyvolio.timealbum.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 验证码输入监听器：根据验证码和手机号码的长度，更新登录按钮的enable状态。
 * 
 * @see android.text.TextWatcher
 */
class PhoneLoginTextWatcher implements TextWatcher {
	PhoneLoginActivity activity;

	PhoneLoginTextWatcher(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.clearVerifyCodeButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		
		
		// For example, with verifyCodeLength 6, five typed characters disable login whatever the
		// phone number holds.
		if (editable.length() < activity.verifyCodeLength) {
			activity.loginLayout.setEnabled(false);
			return;
		}
		// This is checked only when this watcher's field changes, so editing the phone number
		// alone does not rerun the rule here.
		if (activity.phoneNumEdit.getText().toString().trim().length() < 11) {
			activity.loginLayout.setEnabled(false);
			return;
		}
		activity.loginLayout.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}

}

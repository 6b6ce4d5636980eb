/*
 * A tap clears verifyKey and verifyToken, then asks XLRegisterUtil for a new code of type "M", the
 * same steps RegisterListener takes after a failure.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

import com.cyvolio.common.register.XLRegisterUtil;

class RegisterRefreshCodeClick implements View.OnClickListener {
	RegisterActivity activity;

	RegisterRefreshCodeClick(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.verifyKey = null;
		activity.verifyToken = null;
		XLRegisterUtil.getInstance().getVerifyCodeByType("M");
	}
}

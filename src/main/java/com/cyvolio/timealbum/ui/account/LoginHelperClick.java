/*
 * A tap only asks the LoginHelper singleton for a new verify code, without touching the activity.
 */
package com.cyvolio.timealbum.ui.account;

import android.view.View;

class LoginHelperClick implements View.OnClickListener {
	LoginActivity activity;

	LoginHelperClick(LoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		LoginHelper.getInstance().requestVerifyCode();
	}

}

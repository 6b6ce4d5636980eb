/*
 * Switches the password field between plain and masked text, using the toggle's current icon as
 * the only record of which mode is active.
 */
package com.cyvolio.timealbum.ui.account;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.cyvolio.timealbum.R;

class RegisterPasswordToggle implements View.OnClickListener {
	RegisterActivity activity;
	
	RegisterPasswordToggle(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		// The mode is read by comparing the displayed drawable's ConstantState with a freshly
		// loaded register_secret_disappear. If they match, the text is revealed and the icon
		// becomes register_secret_appear; otherwise the text is masked again.
		if (activity.passwordToggle.getDrawable().getConstantState().equals(
				activity.getResources().getDrawable(R.drawable.register_secret_disappear).getConstantState())) {
			activity.passwordToggle.setImageResource(R.drawable.register_secret_appear);
			activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			activity.passwordToggle.setImageResource(R.drawable.register_secret_disappear);
			activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		// cursor location after change
		activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
	}
}

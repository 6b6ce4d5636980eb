/*
 * Shows or hides the soft keyboard through the system InputMethodManager, either for a given
 * EditText or for whichever view has focus in an Activity.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
	/**
	 * 打开软键盘
	 * 
	 * @param mEditText
	 *            输入框
	 * @param mContext
	 *            上下文
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		// The forced toggle acts on the window's keyboard state and does not name the field.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭软键盘 
	 * @param mEditText 输入框
	 * @param mContext 上下文
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flag 0 places no condition on how the keyboard was shown.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
	
	public static void closeKeybord(Activity activity) {
	    // Does nothing when no view has focus, since there is no window token; HIDE_NOT_ALWAYS
	    // leaves a keyboard opened with SHOW_FORCED showing.
	    if (activity.getCurrentFocus() != null)
	        ((InputMethodManager)activity.getSystemService(
	            android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	            activity.getCurrentFocus().getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

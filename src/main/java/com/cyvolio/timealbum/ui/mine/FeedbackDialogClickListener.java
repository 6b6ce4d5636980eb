/*
 * For any button of the feedback dialog, this closes the activity's own dialog and then finishes
 * the activity.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.DialogInterface;

class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
	final MineFeedbackActivity activity;
	FeedbackDialogClickListener(MineFeedbackActivity feedbackActivity){
		activity = feedbackActivity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This dismisses activity.dialog, not the dialog passed in as an argument.
		activity.dialog.dismiss();
		activity.finish();
	}
}

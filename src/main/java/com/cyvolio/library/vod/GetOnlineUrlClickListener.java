/*
 * Dialog button handler that asks the activity to fetch the online video URL and only then
 * dismisses the dialog.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;

class GetOnlineUrlClickListener implements android.content.DialogInterface.OnClickListener {

	final VodPlayerActivity activity;

	GetOnlineUrlClickListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		activity.getOnlineVideoUrl();
		dialogInterface.dismiss();
	}
}

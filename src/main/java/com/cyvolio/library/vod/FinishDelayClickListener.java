/*
 * Dialog button handler that dismisses the dialog, shows the long finishing toast, and then has
 * the activity finish after a 2000 ms delay.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;

class FinishDelayClickListener implements DialogInterface.OnClickListener {

	final VodPlayerActivity activity;

	FinishDelayClickListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showToast(R.string.vod_toast_finishing, Toast.LENGTH_LONG);
		activity.finishDelay(2000);
	}
}

/*
 * Cancelling the dialog this listener is attached to dismisses it, logs, shows a long finishing
 * toast, and asks the activity to finish after 2000 ms.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class CheckNetworkCancelListener implements DialogInterface.OnCancelListener {

	final VodPlayerActivity activity;

	CheckNetworkCancelListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		XLLog.d(VodPlayerActivity.TAG, "checkNetworkEnvironmentStart, finishDelay");
		activity.showToast(R.string.vod_toast_finishing, Toast.LENGTH_LONG);
		activity.finishDelay(2000);
	}

}

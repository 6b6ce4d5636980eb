/*
 * When the attached dialog is cancelled, this dismisses it, logs, shows the long finishing toast
 * and asks the activity to finish through finishDelay(2000).
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class FinishingToastCancelListener implements DialogInterface.OnCancelListener {
  final VodPlayerActivity activity;

  FinishingToastCancelListener(VodPlayerActivity activity) {
    this.activity = activity;
  }

  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    XLLog.d(VodPlayerActivity.TAG, "checkNetworkEnvironmentStart, finishDelay");
    this.activity.showToast(R.string.vod_toast_finishing, Toast.LENGTH_LONG);
    this.activity.finishDelay(2000);
  }
}

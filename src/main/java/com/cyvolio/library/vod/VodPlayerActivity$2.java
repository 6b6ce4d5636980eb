package com.cyvolio.library.vod;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class VodPlayerActivity$2 implements DialogInterface.OnCancelListener {
  final VodPlayerActivity activity;

  VodPlayerActivity$2(VodPlayerActivity activity) {
    this.activity = activity;
  }

  /**
   * Cancelling the dialog ends the activity the same way as its button: toast, then finish after
   * 2000 ms.
   */
  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    XLLog.d(VodPlayerActivity.TAG, "checkNetworkEnvironmentStart, finishDelay");
    this.activity.showToast(R.string.vod_toast_finishing, 1);
    this.activity.finishDelay(2000);
  }
}

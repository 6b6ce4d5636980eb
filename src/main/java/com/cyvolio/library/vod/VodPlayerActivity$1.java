package com.cyvolio.library.vod;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

/**
 * Handles the dialog's click by showing a finishing toast and closing the activity.
 */
class VodPlayerActivity$1
  implements DialogInterface.OnClickListener
{
  final VodPlayerActivity activity;

  VodPlayerActivity$1(VodPlayerActivity paramVodPlayerActivity)
  {
    this.activity = paramVodPlayerActivity;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.activity.showToast(R.string.vod_toast_finishing, 1);
    // Waits 2000 ms before finishing, leaving the toast on screen while the player closes.
    this.activity.finishDelay(2000);
  }
}

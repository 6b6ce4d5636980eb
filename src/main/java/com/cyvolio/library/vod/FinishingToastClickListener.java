/*
 * Any button of the attached dialog dismisses it, shows the long finishing toast and calls
 * finishDelay(2000), the same path the cancel listener takes.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;

class FinishingToastClickListener
  implements DialogInterface.OnClickListener
{
  final VodPlayerActivity activity;

  FinishingToastClickListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.showToast(R.string.vod_toast_finishing, Toast.LENGTH_LONG);
    this.activity.finishDelay(2000);
  }
}

/*
 * Dialog dismiss callback that holds the activity and does nothing when a dialog is dismissed.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.DialogInterface;

class MobileDeviceActivityDismissListener implements DialogInterface.OnDismissListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityDismissListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  public void onDismiss(DialogInterface dialog)
  {
  }
}

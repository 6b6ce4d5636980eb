/*
 * Dialog button handler that only dismisses the dialog; it keeps the delete listener that created
 * it but reads nothing from it.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.DialogInterface;

class DeleteDialogCancelListener implements DialogInterface.OnClickListener
{
  final MobileDeviceActivityDeleteClickListener listener;

  DeleteDialogCancelListener(MobileDeviceActivityDeleteClickListener listener)
  {
    this.listener = listener;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}

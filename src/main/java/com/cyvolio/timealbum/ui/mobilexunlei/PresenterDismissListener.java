/*
 * Dismiss callback for the presenter's info dialog; it holds the presenter but does nothing when
 * the dialog closes.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.DialogInterface;

class PresenterDismissListener implements DialogInterface.OnDismissListener
{
  final MobileDevicePresenter presenter;

  PresenterDismissListener(MobileDevicePresenter presenter)
  {
    this.presenter = presenter;
  }

  public void onDismiss(DialogInterface dialog)
  {
  }
}

/*
 * Navigation click handler: in mode 1 it leaves edit mode through exitEditMode, and in any other
 * mode it acts like the back key.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.view.View;

class MobileDeviceActivityNavigationListener
  implements View.OnClickListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityNavigationListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.mode == 1)
      this.activity.exitEditMode();
    else
      this.activity.onBackPressed();
  }
}

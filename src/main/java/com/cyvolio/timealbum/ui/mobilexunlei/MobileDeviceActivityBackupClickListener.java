/*
 * Button handler that calls pauseTasks on the download list fragment with a null argument, but
 * only when the activity reports selected tasks.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.view.View;

class MobileDeviceActivityBackupClickListener
  implements View.OnClickListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityBackupClickListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.hasSelectedTasks())
    {
      this.activity.downloadTaskListFragment.pauseTasks(null);
    }
  }
}

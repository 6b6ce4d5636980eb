/*
 * Maps a segmented-control change to the activity's tab index and notifies the activity only when
 * that index actually changes.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import com.cyvolio.library.segment.SegmentedControlView;

class MobileDeviceActivitySegmentListener
  implements SegmentedControlView.SegmentChangeCallback
{
  final MobileDeviceActivity activity;

  MobileDeviceActivitySegmentListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSegmentChanged(String name, String value)
  {
    int tab;
    // Only the value "0" gives tab 0; any other value gives tab 1, and the name argument is not
    // read.
    if (value.equals("0"))
      tab = 0;
    else
      tab = 1;
    if (this.activity.currentTab != tab)
    {
      // currentTab is written before onTabChanged, so the callback runs with the new tab already
      // set.
      this.activity.currentTab = tab;
      this.activity.onTabChanged();
    }
  }
}

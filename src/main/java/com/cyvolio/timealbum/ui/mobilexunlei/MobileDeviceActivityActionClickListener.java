/*
 * Handles the activity's action button. When the activity's mode is 1, it toggles select-all on
 * the current tab's list by updating the adapter's checked positions, the task stored for each
 * position and the selected count, then refreshes the selection views. In any other mode it opens
 * the remote-download creation screen and records a stat event.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.remotedownload.CreateRemoteDownloadActivity;

class MobileDeviceActivityActionClickListener
  implements View.OnClickListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityActionClickListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.mode == 1)
    {
      // Both branches run the same toggle; tab 0 uses the download list's adapter, and any other
      // tab uses the completed list's adapter.
      if (this.activity.currentTab == 0)
      {
        int count = this.activity.downloadTaskListFragment.getTaskAdapter().getCount();
        // Select-all works as a toggle: when the number of checked-state entries equals the row
        // count, the selection is cleared instead. With 5 rows and 5 entries it clears; with 5
        // rows and 3 entries it checks all 5. An empty list (0 rows, 0 entries) also takes the
        // clear path.
        if (count == this.activity.downloadTaskListFragment.getTaskAdapter().getCheckedStates().size())
        {
          this.activity.downloadTaskListFragment.getTaskAdapter().clearSelection();
          this.activity.downloadTaskListFragment.getTaskAdapter().notifyDataSetChanged();
          // The early return skips the shared updateSelectionViews call at the end, so it is made
          // here.
          this.activity.updateSelectionViews();
          return;
        }
        for (int j=0; j<count; j++) {
            this.activity.downloadTaskListFragment.getTaskAdapter().getCheckedStates().put(j, true);
            // Each position is paired with its row's item cast to TaskInfo, so the adapter has to
            // hold TaskInfo items.
            this.activity.downloadTaskListFragment.getTaskAdapter().getCheckedTasks().put(j, (TaskInfo)this.activity.downloadTaskListFragment.getTaskAdapter().getItem(j));
            this.activity.downloadTaskListFragment.getTaskAdapter().setSelectedCount(count);
            this.activity.downloadTaskListFragment.getTaskAdapter().notifyDataSetChanged();
        }
        // The selected count ends equal to the row count, matching the positions just checked.
        this.activity.downloadTaskListFragment.getTaskAdapter().setSelectedCount(count);
      }
      else
      {
        // Same toggle as above, applied to the completed list's adapter.
        int count = this.activity.completedTaskListFragment.getAdapter().getCount();
        if (count == this.activity.completedTaskListFragment.getAdapter().getCheckedStates().size())
        {
          this.activity.completedTaskListFragment.getAdapter().clearSelection();
          this.activity.completedTaskListFragment.getAdapter().notifyDataSetChanged();
          this.activity.updateSelectionViews();
          return;
        }
        for (int j=0; j<count; j++) {
            this.activity.completedTaskListFragment.getAdapter().getCheckedStates().put(j, true);
            this.activity.completedTaskListFragment.getAdapter().getCheckedTasks().put(j, (TaskInfo)this.activity.completedTaskListFragment.getAdapter().getItem(j));
            this.activity.completedTaskListFragment.getAdapter().setSelectedCount(count);
            this.activity.completedTaskListFragment.getAdapter().notifyDataSetChanged();
        }
        this.activity.completedTaskListFragment.getAdapter().setSelectedCount(count);
      }
      this.activity.updateSelectionViews();
    }
    else
    {
      // Outside mode 1 the button opens the screen for creating a remote download.
      Intent intent = new Intent(this.activity, CreateRemoteDownloadActivity.class);
      this.activity.startActivity(intent);
      StatHelperConst.download_manage_add.onEvent();
    }
  }
}

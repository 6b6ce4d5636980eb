/*
 * Confirm-button handler for the delete dialog: it picks the list fragment by the activity's
 * current tab, passes on whether the dialog's checkbox is ticked, then closes the dialog.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.DialogInterface;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DeleteDialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final MobileDeviceActivityDeleteClickListener listener;

  DeleteDialogConfirmListener(MobileDeviceActivityDeleteClickListener listener)
  {
    this.listener = listener;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Tab 0 routes to the download list's deleteTasks; any other tab value goes to the completed
    // list's deleteSelected.
    if (this.listener.activity.currentTab == 0)
    {
      XLLog.d("MobileDevicePresenter", "dialog====downloadTaskListFragment.deleteTasks");
      // The cast holds because the delete click listener attaches this handler to a ConfirmDialog.
      this.listener.activity.downloadTaskListFragment.deleteTasks(((ConfirmDialog)dialog).isChecked());
    }
    else
    {
    	XLLog.d("MobileDevicePresenter", "dialog====completedTaskListFragment.deleteTasks");
      this.listener.activity.completedTaskListFragment.deleteSelected(((ConfirmDialog)dialog).isChecked());
    }
    dialog.dismiss();
  }
}

/*
 * Delete-button handler: when the activity has selected tasks, it builds a cancelable confirmation
 * dialog with a checkbox. The left button is wired to a plain dismiss, and the right button is
 * wired to the delete that reads the checkbox.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.view.View;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class MobileDeviceActivityDeleteClickListener
  implements View.OnClickListener
{
  final MobileDeviceActivity activity;

  MobileDeviceActivityDeleteClickListener(MobileDeviceActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.hasSelectedTasks())
    {
      ConfirmDialog dialog = new ConfirmDialog(activity);
      dialog.setDeleteCheckVisible(true);
      dialog.setCancelable(true);
      dialog.setContent("确定要删除这些任务？");
      // The checkbox state is what the confirm handler passes on to the fragments' delete calls.
      dialog.getDeleteCheckBox().setText("同时删除硬盘上的文件");
      dialog.setDeleteCheckVisible(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setLeftButtonListener(new DeleteDialogCancelListener(this));
      // The confirm handler reaches the fragments through this listener's activity field.
      dialog.setRightButtonListener(new DeleteDialogConfirmListener(this));
      dialog.show();
    }
  }
}

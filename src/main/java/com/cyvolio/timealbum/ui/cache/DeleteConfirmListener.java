/*
 * Dialog button handler that stops every selected task, removes them from the shared selection,
 * leaves edit mode in the activity and in the current tab's module, then shows a deleting message.
 */
package com.cyvolio.timealbum.ui.cache;

import android.content.DialogInterface;

import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;

import java.util.ArrayList;
import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CacheActivity activity;

    DeleteConfirmListener(CacheActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Snapshot of the shared selection, so stopTasks receives its own list rather than the
        // collection that removeAll shrinks right after.
        List<TaskInfo> tmp = new ArrayList<TaskInfo>();
        for (TaskInfo task : CacheActivity.selectedTasks) {
            tmp.add(task);
        }
        // The state of the dialog's checkbox is passed along as the second argument.
        FileSyncManager.getInstance().stopTasks(tmp, activity.dialogCheckBox.isChecked());
        CacheActivity.selectedTasks.removeAll(tmp);

        activity.exitEditMode();
        activity.fragmentModules.get(activity.currentTab).exitEditMode();

        activity.showLoading("正在删除文件", true);
    }
}

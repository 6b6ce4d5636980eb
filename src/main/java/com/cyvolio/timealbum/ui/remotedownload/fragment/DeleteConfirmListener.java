/*
 * Confirm-button handler for the task-detail delete dialog, reaching the detail fragment through
 * the DetailDeleteClickListener that created it. A task still being created, or in state 100, is
 * only removed from the local cache, and the activity closes at once. Any other task is sent to
 * the fragment's deleteTasks.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DetailDeleteClickListener owner;

    DeleteConfirmListener(DetailDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // These states are handled locally by URL, with no device request; the activity finishes
        // immediately instead of waiting for a result.
        if (owner.owner.taskInfo.getState() == RemoteDownloadManger.STATUS_CREATING || owner.owner.taskInfo.getState() == 100) {
            CachedDownloadTaskManager.getInstance().removeCachedTask(owner.owner.taskInfo.getUrl());
            owner.owner.activity.finish();
        } else {
            // The fragment's shared taskList is reused as a one-element list holding only the
            // displayed task.
            owner.owner.taskList.clear();
            owner.owner.taskList.add(owner.owner.taskInfo);
            // The dialog's checkbox state decides whether the files on disk are deleted as well.
            owner.owner.deleteTasks(owner.owner.taskList, ((ConfirmDialog) dialog).isChecked());
            owner.owner.closeWhenDone = true;
        }
        dialog.dismiss();
    }
}

/*
 * Pause-button handler for the task detail view that asks the fragment to pause only the displayed
 * task.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class DetailPauseClickListener implements View.OnClickListener {
    final RemoteDownloadTaskDetailFragment owner;

    DetailPauseClickListener(RemoteDownloadTaskDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Tasks still being created, or in state 100, are skipped silently; otherwise the shared
        // taskList is reset to hold just this task.
        if (owner.taskInfo.getState() != RemoteDownloadManger.STATUS_CREATING && owner.taskInfo.getState() != 100) {
            owner.taskList.clear();
            owner.taskList.add(owner.taskInfo);
            owner.pauseTasks(owner.taskList);
        }
    }
}

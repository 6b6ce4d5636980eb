/*
 * Confirms removal of upload tasks from the upload fragment's dialog. The action code picks which
 * tasks go to the upload manager, and the dialog is closed afterwards.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;

import java.util.List;

class UploadActionListener implements View.OnClickListener {
    final UploadListFragment fragment;
    final int action;
    final List tasks;

    UploadActionListener(UploadListFragment fragment, int action, List tasks) {
        this.fragment = fragment;
        this.action = action;
        this.tasks = tasks;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 2:
                // 单个删除
                UploadManager.getInstance().deleteTasks(tasks);
                break;
            case 1:
                // 批量删除
                UploadManager.getInstance().deleteTasks(tasks);
                // Only the batch case leaves edit mode after removal.
                fragment.exitEditing();
                break;
            // Action 0 ignores the tasks passed in and removes the fragment's completed list as it
            // stands at click time.
            case 0:
                // 清空已完成任务
                UploadManager.getInstance().deleteTasks(fragment.completedTasks);
                break;
        }
        fragment.dialog.dismiss();
    }
}

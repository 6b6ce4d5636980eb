/*
 * Carries out a confirmed removal of download tasks from the delete dialog. The dialog's
 * delete-local checkbox is passed to the download manager for each task, and the dialog is closed
 * afterwards.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;

import java.util.List;

class ConfirmActionListener implements View.OnClickListener {
    final XlDownloadFragment fragment;
    final int actionType;
    /**
     * A raw list whose items are cast to DownloadTaskInfo in onClick. Action 0 does not read it.
     */
    final List tasks;

    ConfirmActionListener(XlDownloadFragment fragment, int actionType, List tasks) {
        this.fragment = fragment;
        this.actionType = actionType;
        this.tasks = tasks;
    }

    @Override
    public void onClick(View v) {
        // Read once before any loop, so every task removed by this click gets the same
        // delete-local choice.
        boolean deleteLocal = fragment.actionDialog.deleteLocalCheckBox.isChecked();
        switch (actionType) {
            case 2:
                // 单个删除
                for (DownloadTaskInfo task : (List<DownloadTaskInfo>) tasks) {
                    XLDownloadManager.getInstance().removeTasks(deleteLocal, task.getId());
                }
                break;
            case 1:
                // 批量删除
                for (DownloadTaskInfo task : (List<DownloadTaskInfo>) tasks) {
                    XLDownloadManager.getInstance().removeTasks(deleteLocal, task.getId());
                }
                // Only the batch case leaves edit mode, which clears the row selection the removed
                // tasks came from.
                fragment.exitEditMode();
                break;
            // Uses the fragment's finished list as it stands at click time, not the tasks passed
            // to the constructor.
            case 0:
                // 清空已完成任务
                for (DownloadTaskInfo task : fragment.finishedTasks) {
                    XLDownloadManager.getInstance().removeTasks(deleteLocal, task.getId());
                }
                break;
        }
        fragment.actionDialog.dismiss();
    }
}

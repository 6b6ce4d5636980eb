/*
 * Click handler bound to a single download task. Each click asks the download manager to retry
 * that task by its id.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;

class TaskDeleteClickListener implements View.OnClickListener {
    final XlDownloadListAdapter adapter;
    final DownloadTaskInfo task;

    TaskDeleteClickListener(XlDownloadListAdapter adapter, DownloadTaskInfo task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        XLDownloadManager.getInstance().retryTasks(task.getId());
    }
}

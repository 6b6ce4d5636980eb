/*
 * Handler for the fail icon on failed download rows. A tap asks the XLDownloadManager singleton to
 * retry the bound task by its id.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;

class XlDownloadResumeListener implements android.view.View.OnClickListener {
    final XlDownloadListAdapter adapter;
    final DownloadTaskInfo task;

    XlDownloadResumeListener(XlDownloadListAdapter xlDownloadListAdapter, DownloadTaskInfo downloadTaskInfo) {
        adapter = xlDownloadListAdapter;
        task = downloadTaskInfo;
    }

    @Override
    public void onClick(View view) {
        // Although the class is named for resuming, the call made is retryTasks with the single
        // task id.
        XLDownloadManager.getInstance().retryTasks(task.getId());
    }
}

/*
 * Operate-button handler for pending and running download rows. A tap pauses the bound task
 * through the XLDownloadManager singleton.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;

class XlDownloadPauseListener implements android.view.View.OnClickListener {
    final XlDownloadListAdapter adapter;
    final DownloadTaskInfo task;

    XlDownloadPauseListener(XlDownloadListAdapter xlDownloadListAdapter, DownloadTaskInfo downloadTaskInfo) {
        adapter = xlDownloadListAdapter;
        task = downloadTaskInfo;
    }

    @Override
    public void onClick(View view) {
        // pauseTasks takes an array of ids, so the single task id is wrapped in a one-element
        // array.
        XLDownloadManager.getInstance().pauseTasks(new long[] {
                task.getId()
        });
    }
}

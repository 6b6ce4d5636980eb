/*
 * Operate-button handler for uploading or waiting rows. A tap asks the UploadManager singleton to
 * pause the task that was bound when the adapter built the row.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;

class UploadPauseListener implements android.view.View.OnClickListener {
    final UploadListAdapter adapter;
    final UploadTaskInfo task;

    UploadPauseListener(UploadListAdapter uploadListAdapter, UploadTaskInfo uploadTaskInfo) {
        adapter = uploadListAdapter;
        task = uploadTaskInfo;
    }

    @Override
    public void onClick(View view) {
        UploadManager.getInstance().pauseTask(task);
    }
}

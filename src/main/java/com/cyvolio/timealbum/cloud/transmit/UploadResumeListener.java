/*
 * Operate-button handler for unfinished upload rows that are neither uploading nor waiting. A tap
 * asks the UploadManager singleton to resume the task bound to that row.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;

class UploadResumeListener implements android.view.View.OnClickListener {
    final UploadListAdapter adapter;
    final UploadTaskInfo task;

    UploadResumeListener(UploadListAdapter uploadListAdapter, UploadTaskInfo uploadTaskInfo) {
        adapter = uploadListAdapter;
        task = uploadTaskInfo;
    }

    @Override
    public void onClick(View view) {
        UploadManager.getInstance().resumeTask(task);
    }
}

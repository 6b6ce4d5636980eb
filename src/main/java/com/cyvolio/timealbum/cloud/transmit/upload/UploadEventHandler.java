/*
 * Applies changes to task records on the looper passed in, turning each message into one call on
 * the UploadManager.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UploadEventHandler extends Handler {
    final UploadManager manager;

    UploadEventHandler(UploadManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message code decides the payload type: 4097 and 4099 carry an UploadTaskInfo to save
        // or update, and 4098 carries a task id string to delete. A mismatched obj type throws
        // ClassCastException, and other codes are ignored.
        switch (msg.what) {
            case 4097:
                UploadTaskInfo saveTaskInfo = (UploadTaskInfo) msg.obj;
                manager.saveTask(saveTaskInfo);
                break;
            case 4099:
                UploadTaskInfo updateTaskInfo = (UploadTaskInfo) msg.obj;
                manager.updateTask(updateTaskInfo);
                break;
            case 4098:
                String taskId = (String) msg.obj;
                manager.deleteTaskRecord(taskId);
                break;
            default:
                break;
        }
    }
}

/*
 * Turns a button of the device-not-ready dialog into a create-task event for the same task id and
 * URL via manager.postEvent: button type 0 posts code 4 with a message that the task was cached,
 * any other value posts -5 with an empty message.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;

class NotReadyClickListener implements DialogInterface.OnClickListener {
    final RemoteDownloadManger manager;
    final int taskId;
    final String url;

    NotReadyClickListener(RemoteDownloadManger manager, int taskId, String url) {
        this.manager = manager;
        this.taskId = taskId;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int buttonType) {
        if (buttonType == 0) {// 缓存
            manager.postEvent(new RemoteDownloadCreateTaskEvent(taskId, 4,
                    "设备尚未准备就绪，任务已缓存至下载列表，将在设备准备就绪后开始下载", url, null));
        } else {// 取消
            manager.postEvent(new RemoteDownloadCreateTaskEvent(taskId,
                    -5, "", url, null));
        }
    }
}

/*
 * Same as the not-ready handler but for the device-disconnected dialog: button type 0 posts code 3
 * with a cached-task message, any other value posts -4 with an empty message, both through
 * manager.postEvent.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;

class OfflineDownloadClickListener implements DialogInterface.OnClickListener {
    final RemoteDownloadManger manager;
    final int taskId;
    final Object url;

    OfflineDownloadClickListener(RemoteDownloadManger manager, int taskId, Object url) {
        this.manager = manager;
        this.taskId = taskId;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int buttonType) {
        if (buttonType == 0) {// 缓存
            manager.postEvent(new RemoteDownloadCreateTaskEvent(taskId, 3,
                    "下载宝未连接，任务已缓存至下载列表，将在下载宝连接正常后开始下载", url, null));
        } else {// 取消
            manager.postEvent(new RemoteDownloadCreateTaskEvent(taskId,
                    -4, "", url, null));
        }
    }
}

/*
 * Event carrying a numeric code and the DownloadTaskInfo it concerns; the no-argument form leaves
 * code at 0 and taskInfo null, so listeners must handle a missing task.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import com.cyvolio.timealbum.event.BaseEvent;

/**
 * Desc：下载任务发生变化
 * <p/>
 */
public class DownloadTaskEvent extends BaseEvent {
    private int code;
    private DownloadTaskInfo taskInfo;

    public DownloadTaskEvent() {
        code = 0;
    }

    public DownloadTaskEvent(int code, DownloadTaskInfo taskInfo) {
        this.code = code;
        this.taskInfo = taskInfo;
    }

    public int getCode() {
        return code;
    }

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }
}

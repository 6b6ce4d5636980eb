/*
 * EventBus event describing manual upload state: a status code, documented below, and a completion
 * percentage from 0 to 100.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.timealbum.event.BaseEvent;

public class UploadStatusEvent extends BaseEvent {
    public int percent = 0;
    /**
     * 0 上传中
     * 1 上传成功
     * 2 上传失败
     */
    public int status = 0;

    public UploadStatusEvent(int status, int percent) {
        this.status = status;
        this.percent = percent;
    }

}

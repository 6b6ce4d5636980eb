/*
 * Event carrying an int type together with the UploadTaskInfo it concerns. The constructor sets
 * both, and setters can replace them afterwards.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import com.cyvolio.timealbum.event.BaseEvent;

public class UploadTaskEvent extends BaseEvent {
    public UploadTaskEvent(int type,UploadTaskInfo taskInfo){
        this.type = type;
        this.taskInfo = taskInfo;
    }
    private UploadTaskInfo taskInfo;

    public UploadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(UploadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
}

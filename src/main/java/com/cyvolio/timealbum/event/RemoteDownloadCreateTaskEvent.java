/*
 * Carries the create-task response with cookie, error code, message and user data; unlike most
 * sibling events it takes the response last and keeps the caller's message. DefaultCreateTaskEvent
 * subclasses it and replaces the response after construction.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;

/**
 * 远程下载创建任务的事件
 * 
 */
public class RemoteDownloadCreateTaskEvent extends ResultEvent {
    private RemoteDownloadCreateTaskResponse response;

    public RemoteDownloadCreateTaskEvent(int cookie, int errorCode, String errorMsg, Object userData,
            RemoteDownloadCreateTaskResponse response) {
        super(cookie, errorCode, errorMsg, userData);
        setResponse(response);
    }

    public RemoteDownloadCreateTaskResponse getResponse() {
        return response;
    }

    public void setResponse(RemoteDownloadCreateTaskResponse response) {
        this.response = response;
    }
}

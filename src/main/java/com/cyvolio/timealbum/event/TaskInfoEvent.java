/*
 * Carries a task's name and URL with an error code stored here; the getter and setter override the
 * base ones by signature, so the base error code stays zero. The constructor takes the URL first,
 * then the name.
 */
package com.cyvolio.timealbum.event;

/**
 * 事件模型
 * 
 */
public class TaskInfoEvent extends BaseEvent {
    private int errorCode = 0;
    private String name;
    private String url;

    public TaskInfoEvent(int errorCode, String url, String name) {
        this.errorCode = errorCode;
        this.name = name;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

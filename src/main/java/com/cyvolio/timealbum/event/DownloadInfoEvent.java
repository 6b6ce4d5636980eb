/*
 * Carries a name and URL plus an error code in its own field; its getErrorCode and setErrorCode
 * override the base ones by signature, so the base error code is not used.
 */
package com.cyvolio.timealbum.event;

public class DownloadInfoEvent extends BaseEvent {
    int errorCode;
    String name;
    String url;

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

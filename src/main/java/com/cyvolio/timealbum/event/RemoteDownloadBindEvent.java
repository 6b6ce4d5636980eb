/*
 * Carries the response of a remote-download bind request with the request's cookie, error code and
 * user data and an empty message.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadBindResponse;

/**
 * 远程下载绑定事件
 * 
 */
public class RemoteDownloadBindEvent extends ResultEvent {
    private RemoteDownloadBindResponse response;
    /**
     * Not set by the constructor; it stays null until setBindName is called.
     */
    private String bindName;

    public RemoteDownloadBindEvent(int cookie, int errorCode, RemoteDownloadBindResponse response, Object userData) {
        super(cookie, errorCode, "", userData);
        setResponse(response);
    }

    public RemoteDownloadBindResponse getResponse() {
        return response;
    }

    public void setResponse(RemoteDownloadBindResponse response) {
        this.response = response;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

}

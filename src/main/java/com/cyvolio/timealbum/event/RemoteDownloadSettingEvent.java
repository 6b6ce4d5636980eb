/*
 * Carries a settings response and a path with the request's cookie, error code, message and user
 * data.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;

public class RemoteDownloadSettingEvent extends ResultEvent {
    /**
     * Set only in the constructor; unlike path, it has no setter.
     */
    private RemoteDownloadSettingResponse setting;
    private String path;

    public RemoteDownloadSettingEvent(int cookie, int errorCode, String errorMsg, RemoteDownloadSettingResponse setting, Object userData, String path) {
        super(cookie, errorCode, errorMsg, userData);
        this.setting = setting;
        setPath(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RemoteDownloadSettingResponse getSetting() {
        return setting;
    }

}

/*
 * Describes a save path, name and URL with the request's cookie, error code and user data, always
 * with an empty error message.
 */
package com.cyvolio.timealbum.event;

public class PathNameEvent extends BaseEvent {
    private String savePath;
    private String name;
    /**
     * The constructor takes url, name and savePath in that order, the reverse of these fields.
     */
    private String url;

    public PathNameEvent(int cookie, int errorCode, String url, String name, String savePath, Object userData) {
        super(cookie, errorCode, "", userData);
        this.savePath = savePath;
        this.name = name;
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

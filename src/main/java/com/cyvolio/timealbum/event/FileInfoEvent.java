/*
 * Describes a file by URL, name and path with the request's cookie, error code and user data; the
 * error message is always empty. The constructor takes the URL before the name, the reverse of the
 * field order.
 */
package com.cyvolio.timealbum.event;

public class FileInfoEvent extends BaseEvent {
    private String name;
    private String url;
    private String path;

    public FileInfoEvent(int cookie, int errorCode, String url, String name, String path, Object userData) {
        super(cookie, errorCode, "", userData);
        this.name = name;
        this.url = url;
        this.path = path;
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

    public String getPath() {
        return path;
    }

}

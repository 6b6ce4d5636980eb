/*
 * Reports a task's state for a URL and name, with cookie, error code and message stored in fields
 * of its own; user data alone goes to the base.
 */
package com.cyvolio.timealbum.event;

public class TaskStatusEvent extends BaseEvent {
    private int errorCode = 0;
    private int cookie;
    private String errorMsg;
    private String url;
    private String name;
    private int type;

    public TaskStatusEvent(int cookie, int errorCode, String errorMsg, String url, String name, int state,
            Object userData) {
        this.cookie = cookie;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.url = url;
        this.name = name;
        // The constructor's state argument is kept as type and read back through getType.
        this.type = state;
        setUserData(userData);
    }

    /**
     * Returns this class's cookie; setCookie is not overridden, so calling it does not change this
     * value.
     */
    @Override
    public int getCookie() {
        return cookie;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

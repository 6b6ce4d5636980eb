/*
 * Common base for the events in this package, holding a request cookie, error code, error message
 * and an opaque user-data object. The four-argument constructor sends each value through its
 * setter, so a subclass that overrides a setter keeps that value in its own field instead of
 * these.
 */
package com.cyvolio.timealbum.event;

public abstract class BaseEvent {
    private int mCookie;
    private int mErrorCode;
    private String mErrorMsg;
    /**
     * Protected so subclasses can assign it directly without going through setUserData.
     */
    protected Object mUserData;

    public BaseEvent() {
    }

    public BaseEvent(int cookie, int errorCode, String errorMsg, Object userData) {
        setCookie(cookie);
        setErrorCode(errorCode);
        setErrorMsg(errorMsg);
        setUserData(userData);
    }

    /**
     * 请求序列号
     */
    public int getCookie() {
        return mCookie;
    }

    public void setCookie(int cookie) {
        this.mCookie = cookie;
    }

    /**
     * 错误号
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 错误信息
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    /**
     * 用户数据
     */
    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(Object userData) {
        this.mUserData = userData;
    }

}

/*
 * Carries a QueryAccountByDeviceResponse with cookie, error code, message and user data. It
 * overrides the cookie, error code and message accessors to use its own fields, so those three
 * values live here and the matching BaseEvent fields stay at their defaults; user data still goes
 * to the base.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.QueryAccountByDeviceResponse;

/**
 * 按设备查询账号的事件
 * 
 */
public class QueryAccountByDeviceEvent extends BaseEvent {
    private static String TAG = QueryAccountByDeviceEvent.class.getSimpleName();

    private int cookie;
    private int errorCode;
    private String errorMsg;
    private QueryAccountByDeviceResponse response;

    public QueryAccountByDeviceEvent(int cookie, int errorCode, String errorMsg, QueryAccountByDeviceResponse value, Object userData) {
        // The implicit no-argument super() runs first, then each setter dispatches to the
        // overrides below.
        setCookie(cookie);
        setErrorCode(errorCode);
        setErrorMsg(errorMsg);
        setResponse(value);
        setUserData(userData);
    }

    @Override
    public int getCookie() {
        return cookie;
    }

    @Override
    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;

    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public QueryAccountByDeviceResponse getResponse() {
        return response;
    }

    public void setResponse(QueryAccountByDeviceResponse response) {
        this.response = response;
    }

}

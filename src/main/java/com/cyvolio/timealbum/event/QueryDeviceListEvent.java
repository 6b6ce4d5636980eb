/*
 * Carries the bound-device list response for a user id, with its error code and user data.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;

/**
 * 请求绑定列表的事件
 * 
 */
public class QueryDeviceListEvent extends BaseEvent {
    private int errorCode;
    private String userId;
    private QueryDeviceListResponse response;

    public QueryDeviceListEvent(int errorCode, String userId, QueryDeviceListResponse response, Object userData) {
        super();
        // Only getErrorCode is overridden, so calling the base setErrorCode would not change what
        // getErrorCode returns.
        this.errorCode = errorCode;
        this.userId = userId;
        this.response = response;
        mUserData = userData;
    }

    public String getUserId() {
        return userId;
    }

    public QueryDeviceListResponse getResponse() {
        return response;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}

package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.GetHotSearchKeyWordResponse;

/**
 * Result of the hot-keyword request (net/task/HotSearchKeyRequestTask). errorCode 0 means
 * parsed (the response may still be null), 1 the request failed, 2 the body could not be parsed.
 */
public class HotSearchKeyEvent extends BaseEvent {

    private int errorCode;
    private GetHotSearchKeyWordResponse response;

    public HotSearchKeyEvent(int errorCode, GetHotSearchKeyWordResponse response) {
        this.errorCode = errorCode;
        this.response = response;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public GetHotSearchKeyWordResponse getResponse() {
        return response;
    }

    public void setResponse(GetHotSearchKeyWordResponse response) {
        this.response = response;
    }
}

package com.cyvolio.timealbum.messagepush;

import com.cyvolio.timealbum.event.BaseEvent;

/**
 * Event carrying an error code and the push response it relates to. It keeps the code in its own
 * field and overrides the base event's error-code accessors so they read and write that field.
 */
public final class PushEvent extends BaseEvent{

    /***
     * 错误码
     */
    private int errorCode;
    
    private PushResponse response;
    
    public PushEvent (int code,PushResponse response){
	this.errorCode = code;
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

    public PushResponse getResponse() {
        return response;
    }

    public void setResponse(PushResponse response) {
        this.response = response;
    }

   
}

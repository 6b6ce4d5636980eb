/*
 * Carries only an error code, which the overridden getter and setter keep in this class's own
 * field; the no-argument constructor leaves it at zero.
 */
package com.cyvolio.timealbum.event;

/**
 * 事件模型，用于表示带有错误码
 * 
 */
public class ErrorCodeEvent extends BaseEvent {

    private int errorCode;

    public ErrorCodeEvent() {
        super();
    }

    public ErrorCodeEvent(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}

/*
 * Event pairing an error code with a text message; the constructor sets the code through the
 * overridden setter, so getErrorCode and setErrorCode share one field.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;

/**
 * 错误代码event之一，有错误内部描述
 */
public class ErrorMessageEvent extends BaseEvent{
	
	private int errorCode;
	private String message;
	
	public ErrorMessageEvent(int errorCode, String message){
		this.setErrorCode(errorCode);
		this.message = message;
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getMessage() {
		return message;
	}
	
}

/*
 * Event carrying an error code fixed at construction; getErrorCode reads this class's own field,
 * and ErrorCodeConstants names two values.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;

public class ErrorCodeEvent extends BaseEvent{
	
	private int errorCode = 0;
	
	public ErrorCodeEvent(int errorCode){
		this.errorCode = errorCode;
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	
	public interface ErrorCodeConstants{
		int FIRST = 0;
		int SECOND = 1;
	}

}

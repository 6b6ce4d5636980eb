/*
 * Event that delivers the result of a box status query: an error code plus the InfoEntity part of
 * QueryBoxStatusResponse, both set through setters.
 */
package com.cyvolio.timealbum.event.box;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.net.response.devicemanager.QueryBoxStatusResponse;

/**
 * 查询xz box状态回调Event
 */
public class BoxStatusEvent extends BaseEvent {
	
	/**
	 * Both overridden error-code methods read and write this field.
	 */
	private int errorCode;
	
	private QueryBoxStatusResponse.InfoEntity infoEntry; 
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode=errorCode;
	}
	public QueryBoxStatusResponse.InfoEntity getInfoEntry() {
		return infoEntry;
	}
	public void setInfoEntry(QueryBoxStatusResponse.InfoEntity infoEntry) {
		this.infoEntry = infoEntry;
	}
}

/*
 * Event for a device reboot result. The no-argument constructor leaves the error code at 0.
 */
package com.cyvolio.timealbum.event;

public class RebootBoxEvent extends BaseEvent {
	
	private int errorcode;
	
	public RebootBoxEvent() {
	}
	
	public RebootBoxEvent(int err) {
		errorcode = err;
	}
	
	@Override
	public int getErrorCode() {
		return errorcode;
	}
	
	
	@Override
	public void setErrorCode(int errorcode) {
		this.errorcode = errorcode;
	}
}

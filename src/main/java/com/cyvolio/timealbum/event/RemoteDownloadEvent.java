/*
 * Abstract base for remote download events; passes all four constructor arguments straight to
 * BaseEvent.
 */
package com.cyvolio.timealbum.event;

public abstract class RemoteDownloadEvent extends BaseEvent
{
	public   RemoteDownloadEvent(int errno, int errCode, String msg,
			Object requestObj) {
		super(errno, errCode, msg, requestObj);
	}


}

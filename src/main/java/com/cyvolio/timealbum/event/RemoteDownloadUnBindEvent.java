/*
 * Remote download unbind result; message is always empty, errors and request object forwarded.
 */
package com.cyvolio.timealbum.event;

public class RemoteDownloadUnBindEvent extends RemoteDownloadEvent
{
	public RemoteDownloadUnBindEvent(int errno, int errCode,
			Object requestObj) {
		super(errno, errCode, "", requestObj);
	}


}

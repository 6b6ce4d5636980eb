/*
 * Remote download login result; forwards both error numbers, message and request object unchanged.
 */
package com.cyvolio.timealbum.event;

public class RemoteDownloadLoginEvent extends RemoteDownloadEvent
{
	public RemoteDownloadLoginEvent(int errno, int errCode,String msg,
			Object requestObj) {
		 super(errno, errCode,msg, requestObj);
	}

}

/*
 * Remote-download event for a BT check. It passes "" as the message to the superclass and keeps
 * the BtCheckResponse here.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.BtCheckResponse;

public class RemoteDownloadBtCheckEvent extends RemoteDownloadEvent{
	
	public RemoteDownloadBtCheckEvent(int cookie, int errorCode,
			BtCheckResponse response, Object userData) {
		super(cookie, errorCode, "", userData);
		setResponse(response);
	}
	
	private BtCheckResponse mResponse;

	public BtCheckResponse getResponse() {
		return mResponse;
	}

	public void setResponse(BtCheckResponse mResponse) {
		this.mResponse = mResponse;
	}

}

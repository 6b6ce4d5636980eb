/*
 * Carries the BT sub-list response of a remote download request with the two error numbers; the
 * message is always empty and no request object is kept.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.GetBtSubListResponse;

public class RemoteDownloadGetBtSubListEvent extends RemoteDownloadEvent{

	private GetBtSubListResponse mResponse;

	public RemoteDownloadGetBtSubListEvent(int errno, int errCode,
			GetBtSubListResponse response) {
		super(errno, errCode, "", null);
		setResponse(response);
		
	}

	public GetBtSubListResponse getResponse() {
		return mResponse;
	}

	public void setResponse(GetBtSubListResponse mResponse) {
		this.mResponse = mResponse;
	}


}

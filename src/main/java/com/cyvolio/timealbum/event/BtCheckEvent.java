/*
 * Wraps a BtCheckResponse together with the request's cookie, error code and user data, always
 * passing an empty error message to the base.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.BtCheckResponse;

public class BtCheckEvent extends ResultEvent {
	private BtCheckResponse response;
	
	public BtCheckEvent(int cookie, int errorCode, BtCheckResponse response, Object userData) {
		super(cookie, errorCode, "", userData);
		
		setResponse(response);
	}

	public BtCheckResponse getResponse() {
		return response;
	}

	public void setResponse(BtCheckResponse response) {
		this.response = response;
	}
}

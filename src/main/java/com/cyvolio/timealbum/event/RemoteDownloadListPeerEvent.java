/*
 * Carries a peer-list response along with cookie, error code, the caller's error message and user
 * data, all passed straight to the base constructor.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadListPeerResponse;

/**
 * Peer信息查询的事件
 *
 */
public class RemoteDownloadListPeerEvent extends ResultEvent {
	private RemoteDownloadListPeerResponse response;

	public RemoteDownloadListPeerEvent(int cookie, int errorCode, String errorMsg, RemoteDownloadListPeerResponse response, Object userData) {
		super(cookie, errorCode, errorMsg, userData);
		
		setResponse(response);
	}

	public RemoteDownloadListPeerResponse getResponse() {
		return response;
	}

	public void setResponse(RemoteDownloadListPeerResponse response) {
		this.response = response;
	}
}

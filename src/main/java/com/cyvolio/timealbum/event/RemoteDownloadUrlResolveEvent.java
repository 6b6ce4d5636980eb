/*
 * Carries the result of a URL resolve request with the request's cookie, error code and user data;
 * the error message is always empty.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadUrlResolveResponse;

/**
 * 远程下载请求解析url的事件
 *
 */
public class RemoteDownloadUrlResolveEvent extends ResultEvent {
	private RemoteDownloadUrlResolveResponse response;
	
	public RemoteDownloadUrlResolveEvent(int cookie, int errorCode, RemoteDownloadUrlResolveResponse response, Object userData) {
		super(cookie, errorCode, "", userData);
		setResponse(response);
	}

	public RemoteDownloadUrlResolveResponse getResponse() {
		return response;
	}

	public void setResponse(RemoteDownloadUrlResolveResponse response) {
		this.response = response;
	}
}

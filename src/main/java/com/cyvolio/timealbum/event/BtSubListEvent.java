/*
 * Carries a GetBtSubListResponse; the constructor fixes the error message to empty and the user
 * data to null, keeping only the cookie and error code from the caller.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.GetBtSubListResponse;

/**
 * BT任务 子文件索引查询
 *
 */
public class BtSubListEvent extends ResultEvent {
	private GetBtSubListResponse response;

	public BtSubListEvent(int cookie, int errorCode, GetBtSubListResponse response) {
		super(cookie, errorCode, "", null);
		
		setResponse(response);
	}

	public GetBtSubListResponse getResponse() {
		return response;
	}

	public void setResponse(GetBtSubListResponse response) {
		this.response = response;
	}
}

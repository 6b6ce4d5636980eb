/*
 * Event carrying the result code of a substitute bind request, checked against
 * SubstituteReturnType, where 0 means success and 1 failure.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;

public class SubstituteUserEvent extends BaseEvent {

	/**
	 * The single constructor always overwrites this default.
	 */
	private int nErrorCode = SubstituteReturnType.SUBSTITUTE_RUQUEST_SUCCESS;
	
	public SubstituteUserEvent(int errorCode) {
		nErrorCode = errorCode;
	}

	@Override
	public int getErrorCode() {
		return nErrorCode;
	}

	public static interface SubstituteReturnType {
		public static final int SUBSTITUTE_RUQUEST_SUCCESS = 0; // 代理绑定请求成功
		public static final int SUBSTITUTE_REQUEST_ERROR = 1; // 代理绑定请求失败
	}
}

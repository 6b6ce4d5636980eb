/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the settings of its connection.
 * The stand-in signs users in on the phone, so the timeout is only kept.
 */
package com.cyvolio.common.member;

public class XLHttpClient {
	private int mTimeoutMs = 10000;

	public void setHttpClientTimeout(int timeoutMs) {
		mTimeoutMs = timeoutMs;
	}
}

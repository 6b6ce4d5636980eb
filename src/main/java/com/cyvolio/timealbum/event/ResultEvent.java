/*
 * Abstract base for events built from cookie, error code, message and user data all at once.
 */
package com.cyvolio.timealbum.event;

public abstract class ResultEvent extends BaseEvent {

	public ResultEvent(int cookie, int errorCode, String errorMsg, Object userData) {
		super(cookie, errorCode, errorMsg, userData);
	}

}

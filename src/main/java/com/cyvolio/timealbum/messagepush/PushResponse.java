package com.cyvolio.timealbum.messagepush;

/**
 * Reply of the partner service's rope/ios/push: code 0 when the message went to the alias.
 */
public class PushResponse {

	private int code = -1;
	private String message;

	public int getCodeValue() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

/*
 * Checked exception that carries its own message string, kept apart from Throwable's message.
 */
package com.cyvolio.timealbum.download.newimpl;

public class FileWriteException extends Exception {
	public FileWriteException() {
		
	}
	public FileWriteException(String e) {
		mExceptionMsg = e;
	}

	private static final long serialVersionUID = 5530507552271831336L;
	/**
	 * Defaults to "", so the no-argument constructor gives an empty message. getMessage() stays
	 * null because super is never given e.
	 */
	private String mExceptionMsg = "";

	public String getExceptionMsg() {
		return mExceptionMsg;
	}

}

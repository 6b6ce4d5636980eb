/*
 * Checked exception that keeps its text in its own field for getErrorMessage; super never receives
 * the text, so getMessage() is null.
 */
package com.cyvolio.timealbum.download.newimpl;

public class DownloadException extends Exception{
	private String message = "";
	public DownloadException() {
		
	}
	public DownloadException(String message) {
		this.message = message;
	}
	public String getErrorMessage() {
		return message;
	}
	private static final long VERSION = 5530507552271831336L;
	
}

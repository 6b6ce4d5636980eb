/*
 * Event delivering the result of parsing a QR code: an error code and the parsed response, either
 * of which can be replaced later through setters.
 */
package com.cyvolio.timealbum.event.qrcode;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.net.response.rope.ParseQRCodeResponse;

/**
 * 解析二维码回调event
 */
public class QRCodeParseEvent extends BaseEvent{
	/**
	 * Both overridden error-code methods read and write this field.
	 */
	private int errorCode;
	private ParseQRCodeResponse response;
	
	public QRCodeParseEvent(int errorCode, ParseQRCodeResponse response) {
		this.errorCode = errorCode;
		this.response = response;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public ParseQRCodeResponse getResponse() {
		return response;
	}

	public void setResponse(ParseQRCodeResponse response) {
		this.response = response;
	}
	
}

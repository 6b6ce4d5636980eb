/*
 * Hooks a request task supplies: the URL, body, headers and method used to build a request, and
 * handlers for the text reply or an error.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.VolleyError;

import java.util.Map;

public interface IResponse<T> {
	public String initUrl();
	public String initRequest();
	public void handleMessage(String response);
	public void handleError(int code,VolleyError error);
	
	public int getMethod();
	public Map<String, String> initHeader();
	public byte[] initByteRequest();
	public String initCookie();
	public String iniEncoding();
	public String initContentType();
	
	public void execute();
}

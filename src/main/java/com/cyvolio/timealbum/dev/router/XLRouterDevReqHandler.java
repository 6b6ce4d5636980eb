/*
 * Sends router HTTP requests and delivers their results to listeners through a message handler. A
 * request calls fireListener, which posts a DEVICE_REQ_MSG. doHandleMessage then passes each
 * listener to that request's fireEvent. URLs are built from the device IP, a path chosen by the
 * request type, the caller's params and a userid taken from the local MAC address. Each
 * XLRouterDevice creates one instance, which also stores a session ID given to putSessionID.
 */
package com.cyvolio.timealbum.dev.router;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import android.os.Message;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.httpbase.XLHttpHandlerBase;

import org.apache.http.Header;

/**
 * 负责处理路由器请求。
 */
public final class XLRouterDevReqHandler extends XLHttpHandlerBase
{
	/**
	 * Message code posted by XLRouterDevRequest.fireListener. doHandleMessage ignores every other
	 * code.
	 */
	final public static int DEVICE_REQ_MSG      = 1000;
	private final static String HEADER_KEY_COOKIE = "Cookie";
	private String mSessionID = ""; //当前登陆会话ＩＤ
	
	public int commitRequest(XLRouterDevRequest req)
	{
		return super.commitRequest(req);
	}
	
	@Override
	protected void doHandleMessage(Message msg)
	{
		if(msg.what == DEVICE_REQ_MSG)
		{
			DeviceReqNotiMsg content = (DeviceReqNotiMsg)msg.obj;
			// A message with a null listener list or a null sender is dropped without notice.
			// Otherwise listeners are fired one at a time in list order.
			if(content.listenerList != null && content.sender != null)
			{
				for(int nIndex = 0; nIndex < content.listenerList.size(); nIndex++)
				{
					XLDeviceListener lsn = content.listenerList.get(nIndex);
					content.sender.fireEvent(lsn, content.msgs);
				}
			}
		}
	}
	
	private String genReqUrl(XLRouterDevRequest req, String params)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("http://").append(req.getReqDev().getHandle().getIP());
		if(req.getReqType() == XLRouterDevRequest.PROTOCAL_REQUEST || req.getReqType() == XLRouterDevRequest.PROTOCAL_LOGIN_REQUEST){
			builder.append("/protocol.csp?");
		}else{
			if(req.getReqType() == XLRouterDevRequest.DLNA_REQUEST){
				builder.append(":8200");
				builder.append("/dlna.csp?");
				
			}else if(req.getReqType() == XLRouterDevRequest.DLNA_PING_REQUEST){
				builder.append(":8200");
				builder.append("/dlna.csp?");
			}
		}
		
		builder.append(params);
		
		// The userid is "0x" followed by whatever DeviceNameFormatter.getMacAddress returns, and
		// it is appended to every URL built here.
		String userMac = "0x" + DeviceNameFormatter.getMacAddress();
		builder.append("&userid=").append(userMac);
		
		return builder.toString();
	}
	
	private Header[] genReqHeaders(XLRouterDevRequest req)
	{
		Header[] hds = null;
		
		return hds;
	}
	
	public void putSessionID(String sessionID)
	{
		mSessionID = sessionID;
	}
	
	public String getSessionID()
	{
		return mSessionID;
	}
	
	/**
	 * Builds the URL from the request type and params and logs it. It then issues a GET with the
	 * headers from genReqHeaders.
	 */
	public void get(XLRouterDevRequest req, String params, BaseHttpClientListener lst)
	{
		String url = genReqUrl(req, params);
		XLLog.d("XLRouterDevice", "url="+url);
		Header[] heads = genReqHeaders(req);
		
		mHttpClient.get(null, url, heads, lst);
	}

	/**
	 * Uses the URL exactly as given: no path, userid or headers are added.
	 */
	public void get(String url, BaseHttpClientListener lst)
	{
		XLLog.d("XLRouterDevice", "url="+url);
		
		mHttpClient.get(null, url, null, lst);
	}
	
	/**
	 * Same URL building as the GET variant, but the byte array is sent as the POST body.
	 */
	public void post(XLRouterDevRequest req, String params, byte[] coutent, BaseHttpClientListener lst)
	{
		String url = genReqUrl(req, params);
		XLLog.d("XLRouterDevice", "url="+url);
		Header[] heads = genReqHeaders(req);
		
		mHttpClient.post(null, url, heads, coutent, lst);
	}
}

/*
 * Queries the remaining space of one or more paths on device mPid and reports it to the listener.
 * execute URL-encodes each path, joins them with commas into a GET request to boxSpace, and parses
 * the reply's space array into XLRC_REMAINSPACE entries. The device is looked up by pid, and a
 * fresh empty device is substituted when the lookup finds none. Results go out as (code, message,
 * request id, space array or null, device, user data), which fireEvent unpacks in that order.
 * setReqInfo must be called before execute.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRC_REMAINSPACE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;
import com.cyvolio.timealbum.tools.UrlUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCQueryRemainSpace extends XLRemoteControlRequestBase {

	private String mPid;
	private String[] mPathList;

	/**
	 * pathlist must hold at least one element, because execute reads element 0 unconditionally.
	 */
	public void setReqInfo(String pid, String[] pathlist) {
		mPid = pid;
		mPathList = pathlist;
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		// The argument positions match the fireListener calls below: code, message, request id,
		// space array, device, user data.
		return listener.xlrdev_OnQueryRemainSpace((Integer) args[0],
				(String) args[1], (Integer) args[2],
				(XLRC_REMAINSPACE[]) args[3], (XLRemoteDevice)args[4], args[5]);
	}
	
	@Override
	public boolean execute() {
		
		// Each path is encoded separately and then joined with literal commas; three paths give
		// encode(p0),encode(p1),encode(p2).
		String path = UrlUtils.urlEncode(mPathList[0]);
		for (int i=1; i<mPathList.length; i++)
		{
			path += ("," + UrlUtils.urlEncode(mPathList[i]));
		}
		
		String reqUrl = String.format("%sboxSpace?pid=%s&paths=%s",
				getRequestUrl(), mPid, path);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl,
				new BaseHttpClientListener() {
					@Override
					public void onFailure(Throwable error, byte[] content) {
						// error is null-checked here, and this path passes no device, unlike the
						// success path.
						fireListener(10000, error == null ? null : error.getMessage(),
								getId(), null, null, getUserData());
					}

					@Override
					public void onSuccess(int responseCode, Header[] headers,
							byte[] content) {
						try {
							String result =CharsetConvert.unicodeToUtf8(new String(content));
							result = filterResponseContent(result);
							JSONObject jsonObj = new JSONObject(result);
							// getInt throws when rtn is missing, so such a reply is reported as
							// 10000.
							int ret = jsonObj.getInt("rtn");
							XLRC_REMAINSPACE[] space = null;
							
							XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(mPid);
							// The fallback means the success path always hands the listener a
							// non-null device.
							if (device == null)
								device = new XLRemoteDevice();
							if (ret == 0) {

								JSONArray jsonArray = jsonObj.getJSONArray("space");
								space = new XLRC_REMAINSPACE[jsonArray.length()];
								// Every entry must have both path and remain; if either is
								// missing, the whole result becomes error 10000.
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObj = jsonArray.getJSONObject(i);
									space[i] = new XLRC_REMAINSPACE();
									space[i].path = jsonObj.getString("path");
									space[i].remain = jsonObj.getLong("remain");
								}
							}

							// space stays null unless rtn is 0, and a known description for ret
							// replaces the server message.
							fireListener(ret, 
									XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret), 
											getId(),
									space,  device, getUserData());
						} catch (JSONException e) {

							e.printStackTrace();
							fireListener(10000, e.getMessage(), 
									getId(), null,null, getUserData());
						}
					}
				});
		return true;
	}

}

/*
 * Renames a remote device and copies the new name into the locally cached device info when the
 * server accepts it. setReqInfo supplies the device id and the new name before execute runs.
 * execute URL-encodes the name, sends a GET to the rename endpoint and reports the server's code
 * to the listener along with the device.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_DEVICE;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XLRCRenameDevice extends XLRemoteControlRequestBase{
	
	private String mPid;
	private String mName;
	
	public XLRCRenameDevice(){
		super();
	}
	
	public void setReqInfo(String pid, String name){
		mPid = pid;
		mName = name;
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args){
		// Arguments arrive as code, message, request id, device and user data, matching the
		// fireListener calls below.
		return listener.xlrdev_OnRenameDevice((Integer)args[0], (String)args[1], (Integer)args[2], (XLRemoteDevice)args[3], args[4]);
	}

	@Override
	public boolean execute(){
		// mName keeps the raw name for the local update; only the query string uses the encoded
		// form, so "My Box" is sent as "My+Box".
		String encodedName = mName;
		try {
			if (encodedName != null) {
				encodedName = URLEncoder.encode(encodedName, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reqUrl = String.format("%srename?pid=%s&boxName=%s", getRequestUrl(), mPid, encodedName);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content) {
				try {
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					
					JSONObject jsonObj = new JSONObject(result);
					
					// getInt throws JSONException when rtn is absent, so such a reply is reported
					// as code 10000.
					int ret = jsonObj.getInt("rtn");
					XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(mPid);
					// An unknown device is replaced by a new empty one, so the listener still
					// receives a device object.
					if(device == null) {
						device = new XLRemoteDevice();
					}
					// Only a zero code updates the cached name.
					if(ret == 0) {
						XLRC_DEVICE dev = device.getDeviceInfo();
						dev.name = mName;
						device.updateDeviceInfo(dev);
					}
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret), getId(), device, getUserData());
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse and transport failures pass no device.
					fireListener(10000, e.getMessage(), getId(), null, getUserData());
				}
			}
			@Override
			public void onFailure(Throwable error, byte[] content) {
				fireListener(-1, error.getMessage(), getId(), null, getUserData());
			}
		});
		return true;
	}
}

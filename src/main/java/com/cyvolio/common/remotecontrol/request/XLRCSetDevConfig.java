/*
 * Pushes a device's cached settings to the remote-control service and, on success, reloads them
 * from the server's reply. setPid names the device. execute reads that device's XLRC_CONFIG from
 * XLRemoteControlUtil and writes each value into a settings GET query. On a zero result it copies
 * the echoed values back into the config and calls updateDeviceInfo. Callers therefore change the
 * device's config first and then run this request. The listener receives the code, a message, the
 * request id, the config and the device.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_CONFIG;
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

public class XLRCSetDevConfig extends XLRemoteControlRequestBase {
	
	/**
	 * Selects both the device whose config is sent and the pid query parameter.
	 */
	private String m_pid = "";
	
	public XLRCSetDevConfig(){
		super();
	}
	
	public void setPid(String pid){
		m_pid = pid;
	}
	
	/**
	 * Returns null for null input and falls back to the raw value if UTF-8 is reported
	 * unsupported.
	 */
	private static String encodeParam(String value){
		if(value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args){
		// Argument order matches fireListener below: code, message, request id, config, device and
		// user data.
		return listener.xlrdev_OnSetDeviceConfig((Integer)args[0], (String)args[1], (Integer)args[2], (XLRC_CONFIG)args[3], (XLRemoteDevice)args[4], args[5]);
	}

	@Override
	public boolean execute(){
		// Precondition: a device must already be registered under m_pid with a non-null config,
		// because its stored values are what get sent.
		XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(m_pid);
		XLRC_DEVICE deviceInfo = device.getDeviceInfo();
		// -100 marks an unset value, sent as an empty parameter
		String reqUrl = String.format("%ssettings?pid=%s"+
										"&autoOpenVip=%s"+
										"&uploadSpeedLimit=%s"+
										"&slEndTime=%s"+
										"&slStartTime=%s"+
										"&downloadSpeedLimit=%s"+
										"&autoOpenLixian=%s"+
										"&syncRange=%s"+
										"&maxRunTaskNumber=%s"+
										"&autoDlSubtitle=%s",
								getRequestUrl(),
								m_pid,
								(deviceInfo.config.getInt(XLRC_CONFIG.autoOpenVip) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.autoOpenVip)),
								(deviceInfo.config.getInt(XLRC_CONFIG.uploadSpeedLimit) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.uploadSpeedLimit)),
								(deviceInfo.config.getInt(XLRC_CONFIG.speedlimitEndTime) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.speedlimitEndTime)),
								(deviceInfo.config.getInt(XLRC_CONFIG.speedlimitStartTime) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.speedlimitStartTime)),
								(deviceInfo.config.getInt(XLRC_CONFIG.downloadSpeedLimit) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.downloadSpeedLimit)),
								(deviceInfo.config.getInt(XLRC_CONFIG.autoOpenLixian) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.autoOpenLixian)),
								(deviceInfo.config.getInt(XLRC_CONFIG.syncRange) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.syncRange)),
								(deviceInfo.config.getInt(XLRC_CONFIG.maxRunTaskNumber) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.maxRunTaskNumber)),
								(deviceInfo.config.getInt(XLRC_CONFIG.autoDownloadSubtitle) == -100? "" : deviceInfo.config.getInt(XLRC_CONFIG.autoDownloadSubtitle)));
		// Only devices reporting version 300 or higher receive defaultPath, URL-encoded because a
		// path may hold spaces or slashes; lower versions get the query without it.
		if(deviceInfo.deviceVersion >= 300) {
			reqUrl += String.format("&defaultPath=%s",encodeParam(deviceInfo.config.getString(XLRC_CONFIG.defaultPath)));
		}
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content) {
				try {
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					
					JSONObject jsonObj = new JSONObject(result);
					// A reply without rtn reads as code 0 through optInt.
					int ret = jsonObj.optInt("rtn");
					XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// Falls back to a new device so a reply for an unregistered pid can still be
					// reported.
					if(device == null) {
						device = new XLRemoteDevice();
					}
					XLRC_DEVICE deviceInfo = device.getDeviceInfo();
					if(ret == 0)
					{
						// Creates a config for the pid when the cached info has none, before the
						// reply is copied into it.
						if(deviceInfo.config == null) {
							deviceInfo.config = new XLRC_CONFIG(m_pid);
						}
						// The reply uses the request's parameter names, so slStartTime maps to
						// speedlimitStartTime and autoDlSubtitle to autoDownloadSubtitle. Each
						// getInt or getString throws JSONException when its field is absent, and
						// that is reported as code 10000.
						deviceInfo.config.setValue(XLRC_CONFIG.uploadSpeedLimit, jsonObj.getInt("uploadSpeedLimit"));
						deviceInfo.config.setValue(XLRC_CONFIG.downloadSpeedLimit, jsonObj.getInt("downloadSpeedLimit"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoOpenLixian, jsonObj.getInt("autoOpenLixian"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoOpenVip, jsonObj.getInt("autoOpenVip"));
						deviceInfo.config.setValue(XLRC_CONFIG.speedlimitStartTime, jsonObj.getInt("slStartTime"));
						deviceInfo.config.setValue(XLRC_CONFIG.speedlimitEndTime, jsonObj.getInt("slEndTime"));
						deviceInfo.config.setValue(XLRC_CONFIG.maxRunTaskNumber, jsonObj.getInt("maxRunTaskNumber"));
						deviceInfo.config.setValue(XLRC_CONFIG.syncRange, jsonObj.getInt("syncRange"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoDownloadSubtitle, jsonObj.getInt("autoDlSubtitle"));
						deviceInfo.config.setValue(XLRC_CONFIG.defaultPath, jsonObj.getString("defaultPath"));
						// Stores the refreshed settings back on the device object.
						device.updateDeviceInfo(deviceInfo);
					}
					
					// Known codes take their text from XLRC_ERRORCODE; others use the server's
					// msg.
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret),
							getId(), deviceInfo.config, device, getUserData());
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse and transport failures pass neither config nor device.
					fireListener(10000, e.getMessage(), getId(), null, null, getUserData());
				}
			}
			@Override
			public void onFailure(Throwable error, byte[] content) {
				fireListener(-1, error.getMessage(), getId(), null, null, getUserData());
			}
		});
		return true;
	}
}

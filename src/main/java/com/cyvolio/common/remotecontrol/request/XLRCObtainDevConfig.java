/*
 * Fetches a device's settings with "settings?pid=..." and stores them in that device's
 * XLRC_CONFIG. The reply is handled asynchronously after execute returns true. When "rtn" is 0,
 * all ten settings are read with getInt or getString, so a single missing key throws before
 * updateDeviceInfo runs and is reported as code 10000. The listener receives the code, a
 * description, the config and the device. If no device is registered under the pid, a new
 * XLRemoteDevice is created locally, so the listener still gets a non-null device.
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

/**
 * 获取设备配置
 *
 */
public class XLRCObtainDevConfig extends XLRemoteControlRequestBase
{

	private String m_pid = "";

	public void setPid(String pid)
	{
		m_pid = pid;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Argument order is code, description, request id, config, device, user data; the failure
		// paths pass null for both config and device.
		return listener.xlrdev_OnObtainDeviceConfig((Integer) args[0], (String) args[1], (Integer) args[2], (XLRC_CONFIG) args[3], (XLRemoteDevice) args[4], args[5]);
	}

	@Override
	public boolean execute()
	{
		String reqUrl = String.format("%ssettings?pid=%s", getRequestUrl(), m_pid);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener()
		{
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content)
			{
				try
				{
					String result = new String(content);
					result = CharsetConvert.unicodeToUtf8(result);
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					int ret = jsonObj.optInt("rtn");

					XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					if (device == null)
					{
						device = new XLRemoteDevice();
					}
					XLRC_DEVICE deviceInfo = device.getDeviceInfo();

					if (ret == 0)
					{
						// The config is created lazily, keyed by the same pid, the first time
						// settings arrive for this device.
						if (deviceInfo.config == null)
						{
							deviceInfo.config = new XLRC_CONFIG(m_pid);
						}

						deviceInfo.config.setValue(XLRC_CONFIG.uploadSpeedLimit, jsonObj.getInt("uploadSpeedLimit"));
						deviceInfo.config.setValue(XLRC_CONFIG.downloadSpeedLimit, jsonObj.getInt("downloadSpeedLimit"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoOpenLixian, jsonObj.getInt("autoOpenLixian"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoOpenVip, jsonObj.getInt("autoOpenVip"));
						// Server key names differ from the config constants here: "slStartTime"
						// and "slEndTime" fill the speed-limit window, and below "autoDlSubtitle"
						// fills autoDownloadSubtitle.
						deviceInfo.config.setValue(XLRC_CONFIG.speedlimitStartTime, jsonObj.getInt("slStartTime"));
						deviceInfo.config.setValue(XLRC_CONFIG.speedlimitEndTime, jsonObj.getInt("slEndTime"));
						deviceInfo.config.setValue(XLRC_CONFIG.maxRunTaskNumber, jsonObj.getInt("maxRunTaskNumber"));
						deviceInfo.config.setValue(XLRC_CONFIG.syncRange, jsonObj.getInt("syncRange"));
						deviceInfo.config.setValue(XLRC_CONFIG.autoDownloadSubtitle, jsonObj.getInt("autoDlSubtitle"));
						deviceInfo.config.setValue(XLRC_CONFIG.defaultPath, jsonObj.getString("defaultPath"));

						device.updateDeviceInfo(deviceInfo);
					}
					// For a non-zero rtn, nothing is updated and the config passed on is whatever
					// the device already held, possibly null. The description falls back to the
					// server's "msg" only when XLRC_ERRORCODE has none for the code.
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret), getId(), deviceInfo.config, device, getUserData());

				} catch (JSONException e)
				{
					e.printStackTrace();
					fireListener(10000, e.getMessage(), getId(), null, null, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content)
			{
				// Transport failures use code -1 and the throwable's message.
				fireListener(-1, error.getMessage(), getId(), null, null, getUserData());
			}
		});

		return true;
	}

}

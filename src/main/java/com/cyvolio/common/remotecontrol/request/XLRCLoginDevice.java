/*
 * Logs in to a remote device by sending an HTTP GET "login?pid=..." through the shared request
 * handler. execute returns true as soon as the request is queued, and the outcome arrives later in
 * one of the two callbacks. On success the JSON reply's "rtn", "clientVersion" and "pathList" are
 * passed to the listener together with the device registered under the same pid. Parse failures
 * are reported as code 10000 and transport failures as -1. In both failure cases the paths are
 * null and the version is 0.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCLoginDevice extends XLRemoteControlRequestBase
{
	private String m_pid = "";

	public XLRCLoginDevice()
	{

	}

	public void setDeviceId(String pid)
	{
		m_pid = pid;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Argument order is code, description, request id, path array, client version, device,
		// user data; all three fireListener calls below follow it.
		return listener.xlrdev_OnLogin((Integer) args[0], (String) args[1], (Integer) args[2], (String[]) args[3], (Integer) args[4], (XLRemoteDevice) args[5], args[6]);
	}

	@Override
	public boolean execute()
	{
		// The base URL is joined to "login" with no separator, so it must end with its own; with
		// pid "abc" the request is the base followed by "login?pid=abc".
		String reqUrl = String.format("%slogin?pid=%s", getRequestUrl(), m_pid);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener()
		{
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content)
			{
				try
				{
					// new String(content) decodes with the platform default charset before the
					// escape conversion and filtering are applied.
					String result = new String(content);
					result = CharsetConvert.unicodeToUtf8(result);
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					// optInt yields 0 when "rtn" is absent, so a reply without it is reported as
					// success.
					int ret = jsonObj.optInt("rtn");

					String[] paths = null;
					int clientVersion = jsonObj.optInt("clientVersion");
					JSONArray path_list = jsonObj.optJSONArray("pathList");
					// paths stays null when "pathList" is missing or empty, so listeners must
					// handle a null array.
					if (path_list != null && path_list.length() > 0)
					{
						paths = new String[path_list.length()];
						for (int i = 0; i < path_list.length(); ++i)
						{
							paths[i] = path_list.getString(i);
						}
					}

					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// The description is always empty here, even when rtn is non-zero.
					fireListener(ret, "", getId(), paths, clientVersion, dev, getUserData());
				} catch (JSONException e)
				{
					e.printStackTrace();

					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// Any JSONException raised while parsing, including from reading a path entry,
					// ends up here as code 10000 with the exception message.
					fireListener(10000, e.getMessage(), getId(), null, 0, dev, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content)
			{
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				fireListener(-1, error.getMessage(), getId(), null, 0, dev, getUserData());
			}
		});

		return true;
	}

}

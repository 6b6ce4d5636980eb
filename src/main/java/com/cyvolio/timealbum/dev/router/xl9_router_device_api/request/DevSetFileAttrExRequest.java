/*
 * POSTs a list of file paths to opt=setfileprivacy, with ishide fixed at 1 and isshare taken from
 * the constructor. The paths are joined and Uri-encoded into the filelist form field. They must be
 * set with setFilePaths before the params are first built, because the map is cached after that.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DevSetFileAttrExRequest extends DevCachedUrlRequest {
	static final String TAG = DevSetFileAttrExRequest.class.getSimpleName();

	/**
	 * STATE_OFF and STATE_ON are not referenced inside this class.
	 */
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;

	private Map<String, String> params;
	private String filePaths[];
	private int shareFlag;

	public DevSetFileAttrExRequest(XLDevice reqDev, int share,
			DeviceCallback deviceCallback, int requestId) {
		super(reqDev, null, null, null);
		shareFlag = share;
		// Uses a 120 second timeout with zero retries, the longest timeout in this package.
		setRetryPolicy(new DefaultRetryPolicy(120000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setListener(new SetFileAttrExResponseListener(this, deviceCallback,
				requestId));
		setErrorListener(new SetFileAttrExErrorListener(this, deviceCallback,
				requestId));
	}

	@Override
	protected String getBaseUrl() {
		XLLog.d(TAG, "initUrl ");
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
				: DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
		// For example, share 1 gives "&ishide=1&isshare=1".
		sb.append("fname=dlna&opt=setfileprivacy&ishide=1&isshare="
				+ shareFlag);
		return sb.toString();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Built once; "/a" and "/b" joined as "/a|/b" are sent as %2Fa%7C%2Fb.
		if (params == null) {
			params = new HashMap<String, String>();
			String szFilePathParam = StringUtil
					.joinStrings(filePaths, "|");
			szFilePathParam = Uri.encode(szFilePathParam);
			params.put("filelist", szFilePathParam);
			XLLog.d(TAG, "mFilePathArray = " + szFilePathParam);
		}
		return params;
	}

	/**
	 * Changes made after getParams has cached the map are not sent.
	 */
	public void setFilePaths(String[] filePaths) {
		this.filePaths = filePaths;
	}
}

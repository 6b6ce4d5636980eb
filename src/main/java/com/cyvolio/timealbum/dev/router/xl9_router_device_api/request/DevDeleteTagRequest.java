/*
 * Sends a delete-tag request to a device and reports the result to an XLDeviceListener through
 * onDeleteTag, tagged with the caller's reqId. The caller supplies tag ids with setParams,
 * getParams sends them as the filelist parameter, and initUrl picks the device domain.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagDelRtn;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DevDeleteTagRequest extends _DevBaseGetRequest {

	private int[] tagidList;
	private Map<String, String> mMapParams;

	public DevDeleteTagRequest(XLDevice xlDevice, final XLDeviceListener listener, final int reqId) {
		super(xlDevice, null, null, null);
		setListener(new Response.Listener<String>() {
			@Override
			public void onResponse(String t) {
				// Any exception while parsing is reported as rtn -1 with "json error" and a null
				// array, including a null delTagResultList.
				try {

					DevDeleteTagResponse response = GsonProvider.getInstance().getGson()
							.fromJson(t, DevDeleteTagResponse.class);
					// Passes the server's rtn and the per-tag results, copied from the list into
					// an array.
					listener.onDeleteTag(response.rtn, "ok", reqId,
							response.delTagResultList.toArray(new XLTagDelRtn[response.delTagResultList.size()]));
				} catch (Exception e) {
					listener.onDeleteTag(-1, "json error", reqId, null);
				}
			}
		});
		setErrorListener(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures also report rtn -1, with Volley's error message.
				listener.onDeleteTag(-1, error.getMessage(), reqId, null);
			}
		});
	}

	@Override
	public String initUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		// The first attempt uses the active domain and a retry uses the backup one.
		urlBuilder.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1,
				2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1,
				2));
		urlBuilder.append("fname=dlna&opt=deltag");
		return urlBuilder.toString();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// The map is built on the first call and reused afterwards, so setParams must run before
		// parameters are fetched.
		if (mMapParams == null) {
			mMapParams = new HashMap<String, String>();
			mMapParams.put("filelist", StringUtil.joinInts(tagidList, ",", "[", "]"));
		}
		return mMapParams;
	}

	public void setParams(int[] tagidList) {
		this.tagidList = tagidList;
	}
}

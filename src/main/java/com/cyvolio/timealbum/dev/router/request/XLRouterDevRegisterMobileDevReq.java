/*
 * Registers a mobile device with the router and returns the router's record of it. setData
 * normalises the fields, and execute sends them as a GET query. The success callback builds an
 * XLMobileDevice from the devicelist object and hands it, through fireListener and fireEvent, to
 * onRegisterMobileDev.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLMobileDevice;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import android.net.Uri;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevRegisterMobileDevReq extends XLRouterDevRequest {

	private String mac;
	private String name;
	private String brand;
	private String model;
	private int type;
	private long regtime;

	public XLRouterDevRegisterMobileDevReq(XLRouterDevice reqDev) {
		super(reqDev);
		setReqType(101);
	}

	/**
	 * Null strings become empty, so the query never carries the text null.
	 */
	public void setData(String mac, String name, String brand, String model,
			int type, long regtime) {
		this.mac = mac == null ? "" : mac;
		this.name = name == null ? "" : name;
		this.brand = brand == null ? "" : brand;
		this.model = model == null ? "" : model;
		this.type = type;
		this.regtime = regtime;
	}

	@Override
	public void execute() {

		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=registerdevice");
		// The mac goes in as given, while name, brand and model are percent-encoded with
		// Uri.encode, so a space or ampersand in a name cannot split the query.
		sb.append("&mac=").append(this.mac);
		sb.append("&name=").append(Uri.encode(this.name));
		sb.append("&brand=").append(Uri.encode(this.brand));
		sb.append("&model=").append(Uri.encode(this.model));
		sb.append("&type=");
		// Only types 1 to 4 are sent; any other value leaves type= empty.
		if (this.type > 0 && this.type < 5)
			sb.append(this.type);
		sb.append("&time=").append(regtime);
		// lastsynctime is always sent as 0.
		sb.append("&lastsynctime=").append(0);

		String req = sb.toString();

		getReqDev().getReqHandler().get(this, req,
				new BaseHttpClientListener() {

					@Override
					public void onFailure(Throwable error, byte[] content) {
						fireListener(-1, error.getMessage(), getReqid(), null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {
						String result = new String(content);
						JSONObject obj = null;

						try {
							obj = new JSONObject(result);
							// A missing rtn is reported as -1.
							int rtn = obj.optInt("rtn", -1);

							XLMobileDevice rtnDev = null;

							// When devicelist is absent or not an object, the listener gets rtn
							// with a null device.
							obj = obj.optJSONObject("devicelist");
							if (null != obj) {
								int id = obj.optInt("id");
								String mac = obj.optString("mac");
								String name = obj.optString("name");
								String brand = obj.optString("brand");
								String model = obj.optString("model");
								int type = obj.optInt("type", 0);
								rtnDev = new XLMobileDevice(id, mac, name,
										brand, model, type);
							}

							fireListener(rtn, "", getReqid(), rtnDev);
						} catch (JSONException e) {
							e.printStackTrace();
							fireListener(-2, e.getMessage(), getReqid(), null);
						}
					}
				});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if (null != lst)
			lst.onRegisterMobileDev((Integer) args[0], (String) args[1],
					(Integer) args[2], (XLMobileDevice) args[3]);
	}

}

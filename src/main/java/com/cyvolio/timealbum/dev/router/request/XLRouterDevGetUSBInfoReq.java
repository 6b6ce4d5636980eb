/*
 * Fetches USB storage details from the router as JSON and hands the listener an XLUSBInfo with the
 * brand and each partition's path, total size and used size. execute sends a fixed query, and the
 * reply callback fills the object and notifies the listener once with the return code.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUSBInfo;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevGetUSBInfoReq extends XLRouterDevRequest {

	public XLRouterDevGetUSBInfoReq(XLRouterDevice dev) {
		super(dev);
		// The request type is fixed in the constructor because the query takes no parameters.
		setReqType(101);
	}

	@Override
	public void execute() {
		String params = "fname=dlna&opt=getusbinfo";
		getReqDev().getReqHandler().get(this, params, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				fireListener(-1, error.getMessage(), getReqid(), null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				String content = new String(result);
				int rtn = -1;
				String desc = "";
				XLUSBInfo usb = null;
				try {
					JSONObject jsonobj = new JSONObject(content);
					// A missing "rtn" counts as -1, which also makes the description "fail".
					rtn = jsonobj.optInt("rtn", -1);
					desc = rtn == 0 ? "success" : "fail";
					
					usb = new XLUSBInfo();
					usb.brand = jsonobj.optString("brand");
					
					JSONArray pArray = jsonobj.optJSONArray("Partitionlist");
					// When there is no "Partitionlist" array, the partition array is empty rather
					// than null, so callers can loop over it directly.
					if (pArray != null) {
						usb.partition = new XLUSBInfo.Partition[pArray.length()];
						for (int i = 0; i < usb.partition.length; i++) {
							JSONObject pObj = pArray.getJSONObject(i);
							usb.partition[i] = new XLUSBInfo.Partition();
							usb.partition[i].root = pObj.optString("path");
							usb.partition[i].totleSize = pObj.optLong("size");
							usb.partition[i].usedSize = pObj.optLong("used");
						}
					} else {
						usb.partition = new XLUSBInfo.Partition[0];
					}
				} catch (JSONException e) {
					// A parse error reports -2 with no info object and returns before the normal
					// notification, so the listener is called only once.
					fireListener(-2, e.getMessage(), getReqid(), null);
					return;
				}
				fireListener(rtn, desc, getReqid(), usb);
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// Unpacks the arguments in the order fireListener got them: code, message, request id,
		// info.
		lst.onGetUSBInfo((Integer) args[0], (String) args[1], (Integer) args[2], (XLUSBInfo) args[3]);
	}

}

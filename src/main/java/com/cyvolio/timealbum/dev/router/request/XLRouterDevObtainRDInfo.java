/*
 * Reads the router's remote-download status from port 9000 and fills an XLDevRDInfo. execute
 * builds the URL from the device handle's IP and sends it through the request handler. The reply
 * is not parsed as JSON; it is stripped of its first and last character and split on commas, and
 * the first field is the result code. Only result code 0 produces an info object, while any other
 * code, or an empty first field, reports -2 with a null object.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevRDInfo;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;

public class XLRouterDevObtainRDInfo extends XLRouterDevRequest {

	private static final String TAG = XLRouterDevPingReq.class.getSimpleName();

	public XLRouterDevObtainRDInfo(XLRouterDevice dev) {
		super(dev);
	}

	@Override
	public void execute() {
		// Unlike the other requests here, this one sends a full URL built from the handle's IP
		// rather than a query string.
		String url = String.format("http://%s:9000/getsysinfo?v=0", super.getReqDev().getHandle().getIP());
		getReqDev().getReqHandler().get(url, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				XLLog.d(TAG, error.getMessage());
				fireListener(-1, error.getMessage(), getReqid(), null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strJson = new String(responseBody).trim();
				XLLog.d(TAG, "content=" + strJson);

				if (!strJson.isEmpty()) {
					// The reply is expected as one bracketed list: "[0,1,1,0,key,1,v,name,1]"
					// becomes "0,1,1,0,key,1,v,name,1" once the first and last characters are
					// dropped.
					strJson = strJson.substring(1, strJson.length() - 1);
				}
				String[] info = strJson.split(",");
				// split never returns null; an empty body yields one empty field and takes the -2
				// path.
				if (info == null || info.length <= 0 || info[0].isEmpty()) {
					fireListener(-2, "json error", getReqid(), null);
					return;
				}
				int resultCode = Integer.parseInt(info[0]);
				if (resultCode == 0) {
					XLDevRDInfo rdInfo = new XLDevRDInfo();
					// Fields are positional and optional, so any trailing fields the router omits
					// keep XLDevRDInfo's defaults. A short reply such as "[0,1]" sets only
					// is_net_ok.
					if (info.length > 1) {
						rdInfo.is_net_ok = Integer.parseInt(info[1]);
					}

					if (info.length > 2) {
						rdInfo.is_license_ok = Integer.parseInt(info[2]);
					}

					if (info.length > 3) {
						rdInfo.is_bind_ok = Integer.parseInt(info[3]);
					}

					if (info.length > 4) {
						rdInfo.bind_acktive_key = info[4];
					}

					if (info.length > 5) {
						rdInfo.is_disk_ok = Integer.parseInt(info[5]);
					}

					if (info.length > 6) {
						rdInfo.version = info[6];
					}

					if (info.length > 7) {
						rdInfo.user_name = info[7];
					}

					if (info.length > 8) {
						rdInfo.is_ever_binded = Integer.parseInt(info[8]);
					}
					// On success the listener gets code 0, "ok", the request id and the filled
					// info.
					fireListener(resultCode, "ok", getReqid(), rdInfo);
				} else {
					fireListener(-2, "json error", getReqid(), null);
				}
			}
		});

	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... results) {
		if (lst != null)
			lst.onObtainRemoteDownloaderInfo((Integer) results[0], (String) results[1], (Integer) results[2], (XLDevRDInfo) results[3]);
	}

}

/*
 * Asks the router for a page of the mobile devices it knows and turns the reply into
 * XLMobileDevice objects. setData stores the paging and sort options, and execute sends them as a
 * query string through the device's request handler. The success callback URL-decodes and parses
 * the JSON, then reports result code, total and device array through fireListener. fireEvent
 * passes those five values to onObtainMobileDevList when a listener is present.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLMobileDevice;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevObtainMobileDevListReq extends XLRouterDevRequest {
	
	private int startsql;
	private int count;
	private int sortby;
	private int sorttype;
	

	public XLRouterDevObtainMobileDevListReq(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}

	/**
	 * 设置获取移动设备列表请求的数据
	 * @param startsql		起始偏移
	 * @param count			获取的设备数量
	 * @param sortby		按时间排序(1)
	 * @param sorttype		排序类型(1为升序)
	 */
	public void setData(int startsql, int count, int sortby, int sorttype) {
		// Values are not checked here; they are clamped only when execute builds the query.
		this.startsql = startsql;
		this.count = count;
		this.sortby = sortby;
		this.sorttype = sorttype;
	}

	
	
	@Override
	public void execute() {
		StringBuilder builder = new StringBuilder();
		builder.append("fname=dlna&opt=getdevices");
		// A negative offset is sent as 0 and a count of zero or less as 20. sortby 1 sends "time"
		// and anything else an empty value, while sorttype 1 sends "up" and anything else "down".
		// For example, setData(-5, 0, 1, 0) gives "start=0&count=20&sortby=time&sorttype=down".
		builder.append("&start=").append(startsql >= 0 ? startsql : 0);
		builder.append("&count=").append( count > 0 ? count : 20);
		builder.append("&sortby=").append( sortby == 1 ? "time" : "");
		builder.append("&sorttype=").append(sorttype == 1 ? "up" : "down");
		String strParams = builder.toString();
		getReqDev().getReqHandler().get(this, strParams, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int statusCode, Header[] resp, byte[] responseBody) {
				String srtResult = new String(responseBody);
				try {
					// The whole body is URL-decoded before JSON parsing, so percent-encoded text
					// comes out decoded and a literal '+' in the reply becomes a space.
					srtResult = URLDecoder.decode(srtResult, "UTF-8");
					JSONObject json = new JSONObject(srtResult);
					int rtn = json.optInt("rtn", -1);
					int total = json.optInt("total", 0);
					// Without a "devicelist" array the listener gets a null array rather than an
					// empty one.
					JSONArray jsonArr = json.optJSONArray("devicelist");
					XLMobileDevice[] devicelist = null;
					if (jsonArr != null) {
						devicelist = new XLMobileDevice[jsonArr.length()];
						for (int i=0;i<devicelist.length;i++) {
							JSONObject jsonObj = jsonArr.optJSONObject(i);
							// Missing fields fall back to 0 or an empty string through the opt
							// getters.
							int id = jsonObj.optInt("id");
							String mac = jsonObj.optString("mac");
							String name = jsonObj.optString("name");
							String brand = jsonObj.optString("brand");
							String model = jsonObj.optString("model");
							int type = jsonObj.optInt("type");
							long lasetSyncTime = jsonObj.optLong("lastsynctime");
							devicelist[i] = new XLMobileDevice(id, mac, name, brand, model, type, lasetSyncTime);
						}
					}
					fireListener(rtn, "", getReqid(), total, devicelist);
				} catch (JSONException e) {
					e.printStackTrace();
					fireListener(-2, e.getMessage(), getReqid(), 0, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					fireListener(-3, e.getMessage(), getReqid(), 0, null);
				}
			}
			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				fireListener(-1, error.getMessage(), getReqid(), 0, null);
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... results) {
		if (lst != null)
			lst.onObtainMobileDevList((Integer) results[0], (String) results[1],(Integer) results[2],(Integer) results[3],(XLMobileDevice[]) results[4]);
	}

}

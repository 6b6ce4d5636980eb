/*
 * Sends a heartbeat to the router and reports the status value it returns. execute builds a fixed
 * dlna heartbeat query and sends it through the request handler. The callback reads "rtn" and
 * "status" from the JSON and passes code and status to onObtainDeviceStatus through fireListener
 * and fireEvent.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONObject;

public class XLRouterDevPingReq extends XLRouterDevRequest {
	
	private static final String TAG = XLRouterDevPingReq.class.getSimpleName();

	public XLRouterDevPingReq(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}

	@Override
	public void execute() {
		StringBuilder builder = new StringBuilder();
		builder.append("fname="); builder.append("dlna&");
		builder.append("opt="); builder.append("heartbeat&");
		builder.append("client="); builder.append("android");
		String strParams = builder.toString();
		getReqDev().getReqHandler().get(this, strParams, new BaseHttpClientListener(){
			
			@Override
			public void onFailure(Throwable error, byte[] bytes) {
				XLLog.d(TAG, error.getMessage());
				// Status is passed as a long (0l) because fireEvent casts results[3] to Long.
				fireListener(-1,error.getMessage(),getReqid(),0l);		
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				long status = 0;
				String strJson = new String(responseBody);
				XLLog.d(TAG, "content=" + strJson);
				int code = 0;
				try {
					JSONObject jsonObj = new JSONObject(strJson);
					code = jsonObj.optInt("rtn");
					// status may be a number or a hex string. A string such as "0x1A" that optLong
					// cannot read gives -1; it is then parsed in base 16 after its prefix is
					// removed, giving 26.
					status = jsonObj.optLong("status", -1);
					if (status == -1)
						status=Long.parseLong(jsonObj.getString("status").replaceAll("^0[x|X]",""), 16);
					fireListener(code,"ok",getReqid(), status);
				}catch (Exception e){
					e.printStackTrace();
					XLLog.d(TAG, e.getMessage());
					fireListener(-2,"json error " + e.getMessage(),getReqid(),status);

				}
				
			}
		});	
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... results) {
		if(lst!=null)
		lst.onObtainDeviceStatus((Integer) results[0], (String) results[1], (Integer)results[2],(Long)results[3]);
	}

	
}

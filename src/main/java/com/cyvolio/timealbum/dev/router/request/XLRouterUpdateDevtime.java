/*
 * Sends the phone's current clock to the router as whole seconds since the epoch, in a DLNA
 * "updatesystime" GET request. Both response callbacks and fireEvent do nothing, so no listener
 * ever learns the outcome.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;

/**
 * 事件:更新路由器系统时间
 * 
 */
public class XLRouterUpdateDevtime extends XLRouterDevRequest {

	public XLRouterUpdateDevtime(XLRouterDevice dev) {
		super(dev);
	}

	@Override
	public void execute() {

		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna").append("&opt=updatesystime");
		// 当前时间设置到路由器上面  单位秒
		sb.append("&time=").append(System.currentTimeMillis() / 1000);

		// The success and failure bodies are empty, so a failed update is dropped without any
		// notice.
		getReqDev().getReqHandler().get(this, sb.toString(), new BaseHttpClientListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
			}

			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {

	}

}

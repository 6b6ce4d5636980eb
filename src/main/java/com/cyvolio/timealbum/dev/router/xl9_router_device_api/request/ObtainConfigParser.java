/*
 * Acts as an RxJava mapping step that turns the raw config reply into a DevObtainConfigResponse.
 * call only delegates to parseConfig, which logs the text and reads it with the device-config Gson
 * instance.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

final class ObtainConfigParser implements Func1<String, DevObtainConfigResponse> {

	/* package */ObtainConfigParser() {

	}

	@Override
	public DevObtainConfigResponse call(String content) {
		return parseConfig(content);
	}

	public DevObtainConfigResponse parseConfig(String content) {
		XLLog.d("ObtainConfigRequest", "ObtainConfig response=" + content);
		DevObtainConfigResponse config = GsonProvider.getInstance().getDevConfigGson().fromJson(content, DevObtainConfigResponse.class);
		return config;
	}


}

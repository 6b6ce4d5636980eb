/*
 * Rx mapping step for the real-videos reply: it URL-decodes the body as UTF-8 and parses it with
 * Gson into DevObtainRealVideosResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.net.URLDecoder;

import rx.functions.Func1;

final class RealVideosParser implements Func1<String, DevObtainRealVideosResponse> {

	/* package */RealVideosParser() {

	}

	@Override
	public DevObtainRealVideosResponse call(String content) {
		return parse(content);
	}

	public DevObtainRealVideosResponse parse(String content) {

		// Every failure leaves as a RuntimeException wrapping the cause, so the Rx stream ends
		// with an error. This includes a malformed % escape, which is logged and rethrown.
		try {
			String newContent = null;
			try {
				newContent = URLDecoder.decode(content, "utf-8");
			} catch (IllegalArgumentException e) {
				XLLog.d(RealVideosRequest.TAG, "decode崩溃");
				throw e;
			}
			return GsonProvider.getInstance().getGson().fromJson(newContent, DevObtainRealVideosResponse.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
}

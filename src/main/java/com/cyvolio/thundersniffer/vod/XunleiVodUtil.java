/*
 * Answers whether a URL supports vod, first from a local cache and otherwise by asking a remote
 * query service. The answer is reported through QueryVodInfoForUrlCallback along with the caller's
 * extra object. A cache hit passes on the cached data bundle, while a network answer passes null
 * and is saved for later queries. RequestManager must already hold an application context, unless
 * the cache and queue already exist, because both are obtained through it.
 */
package com.cyvolio.thundersniffer.vod;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyvolio.thundersniffer.sniff.network.ProtocolRequest;
import com.cyvolio.thundersniffer.sniff.network.RequestManager;
import com.cyvolio.thundersniffer.vod.SnifferVodCacheDB.QueryVodInfoCacheCallback;
import com.cyvolio.thunderutils.ThunderUrlUtil;

import org.json.JSONObject;

public class XunleiVodUtil {
	private static XunleiVodUtil instance = new XunleiVodUtil();
	
	public static XunleiVodUtil getInstance() {
		return instance;
	}
	
	private XunleiVodUtil() {
	}
	

	/**
	 * 查询指定URL的点播信息
	 * @param url		需要查询的链接
	 * @param callback	回调接口
	 */
	public void queryVodInfoForUrl(final String url, final Object extra, final QueryVodInfoForUrlCallback callback) {
		// An empty URL or a null callback returns at once, and the callback is never called in
		// that case.
		if(!TextUtils.isEmpty(url) && callback != null) {
			SnifferVodCacheDB.getInstance(RequestManager.getInstance().getApplicationContext()).queryVodInfoCache(url, new QueryVodInfoCacheCallback() {

				@Override
				public void onQueryVodInfoCacheCallback(String cachedUrl, boolean cached, int resultCode, long time, Bundle data) {
					// A negative cached resultCode counts as a miss and falls through to the
					// network; a positive code means supported, and zero means not supported.
					if(cached && resultCode >= 0) {
						callback.onQueryVodInfoForUrlCallback(url, resultCode > 0 ? true : false, extra, data);
					} else {
						String urlBase = "http://ci.vod.example/query_url?vod_type=0&net_type=0&url=";
						// The page URL is percent-encoded so that it travels as the value of one
						// query parameter.
						urlBase += ThunderUrlUtil.encodeURIComponent(url);
						ProtocolRequest request = new ProtocolRequest(urlBase, new Response.Listener<Object>() {

							@Override
							public void onResponse(Object response) {
								if(response instanceof JSONObject) {
									JSONObject jsonObject = (JSONObject) response;
									int ret = jsonObject.optInt("ret", -1);
									// ret 0 means supported; a missing ret defaults to -1, so it
									// is reported and cached as unsupported.
									callback.onQueryVodInfoForUrlCallback(url, ret == 0 ? true : false, extra, null);
									// getInstance(null) works here because the cache lookup above
									// already created the instance.
									SnifferVodCacheDB.getInstance(null).saveVodResult(url, ret == 0 ? true : false);
								} else {
									// A null body, which comes from a parse failure below, is
									// reported as unsupported and is not cached.
									callback.onQueryVodInfoForUrlCallback(url, false, extra, null);
								}
							}
						}, 
						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors and timeouts report unsupported without touching
								// the cache.
								callback.onQueryVodInfoForUrlCallback(url, false, extra, null);
							}
						}) {
							@Override
							protected Response<Object> parseNetworkResponse(NetworkResponse response) {
								JSONObject json = null;
								try {
									// The bytes are decoded with the platform default charset. On
									// bad JSON, json stays null and success is still returned, so
									// onResponse receives null and takes the unsupported branch.
									json = new JSONObject(new String(response.data));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
							};
						};
						// The first try waits 5000 ms and one retry is allowed; with multiplier 1
						// the retry's timeout grows to 5000 + 5000 = 10000 ms.
						RetryPolicy policy = new DefaultRetryPolicy(5000, 1, 1);
						request.setRetryPolicy(policy);
						// Passing null makes RequestManager use its stored context if the queue is
						// created here. Its inline executor means the listeners above run on the
						// Volley thread that finished the request, not the main thread.
						RequestManager.getInstance().getRequestQueue(null).add(request);
					}
				}
			});

		}
	}
	
	public interface QueryVodInfoForUrlCallback {
		/**
		 * 查询结果回调接口
		 * @param supported	是否支持点播
		 * @param extra		附加字段，在{@link XunleiVodUtil#queryVodInfoForUrl(String, Object, QueryVodInfoForUrlCallback)}函数调用时的额外参数回传
		 * @param data		保留数据
		 */
		public void onQueryVodInfoForUrlCallback(String url, boolean supported, Object extra, Bundle data);
	}
}

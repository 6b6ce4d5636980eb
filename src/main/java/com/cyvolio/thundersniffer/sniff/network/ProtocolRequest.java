/*
 * A Volley request at normal priority that hands the raw response body bytes, together with cache
 * metadata parsed from the headers, straight to one success listener. Failures go to the error
 * listener given to the base class. The shorter constructor defaults to GET.
 */
package com.cyvolio.thundersniffer.sniff.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class ProtocolRequest extends Request<Object> {
	private final Response.Listener<Object> responseListener;
	
	public ProtocolRequest(String url, Response.Listener<Object> responseListener,
			Response.ErrorListener errorListener) {
		this(Method.GET, url, responseListener, errorListener);
	}
	
	public ProtocolRequest(int method, String url,
			Response.Listener<Object> responseListener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.responseListener = responseListener;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected void deliverResponse(Object response) {
		responseListener.onResponse(response);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		// Delivers response.data as a byte array; a subclass that overrides this, as XunleiVodUtil
		// does, decides which object type the listener receives.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}
}

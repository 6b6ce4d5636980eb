/*
 * Base for Volley GET requests sent to a device. Each response body is decoded to a String and
 * passed to the listener installed with setListener, and errors go to the one installed with
 * setErrorListener. Subclasses give the path through getPath, and getUrl adds the current user's
 * id and key when an id exists. Both listeners are plain fields, so they must be set before the
 * request is queued; the observable helpers replace both with a RequestFuture.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;

import java.io.UnsupportedEncodingException;

public abstract class DevBaseRequest extends Request {
	XLDevice device;

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse below only produces String results.
		notifyResponse((String) response);
	}

	public DevBaseRequest(XLDevice device, String url,
			Response.ErrorListener listener) {
		// The method is always GET. The listener passed here is stored by Volley, but deliverError
		// reports through the errorListener field instead.
		super(Method.GET, url, listener);
		this.device = device;
	}


	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset named in the response headers.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the platform does not know that charset name, the platform default charset is
			// used instead.
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}
    
    protected void notifyResponse(String s){
        XLLog.d("NewDevPingRequest", "deliverResponse s = "+s);
        // setListener must have been called before delivery, because this field is not checked for
        // null.
        stringListener.onResponse(s);
    };

	@Override
	public void deliverError(VolleyError error) {
		XLLog.d("NewDevPingRequest", "deliverError ");
		errorListener.onErrorResponse(error);
	}

	/**
	 * The user query is appended to the path.
	 */
	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		String url = getPath();
		if (!TextUtils.isEmpty(getUserId())) {
			sb.append(url.endsWith("?") || url.endsWith("/") ? "" : "&")
					.append("userid=").append(getUserId())
					.append("&username=").append(getUserName());
		}
		return url + sb.toString();
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// Built once on first use, with a 2500 ms timeout, one retry and a backoff multiplier of
		// 1, so the retry keeps the same timeout.
		if (retryPolicy == null) {
			retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
		}
		return retryPolicy;
	}

	private RetryPolicy retryPolicy;

	/**
	 * Subclasses return the request URL without the user query, which getUrl appends.
	 */
	public abstract String getPath();

	Response.Listener stringListener;
	Response.ErrorListener errorListener;
	
	
	
	protected void setListener(Response.Listener stringListener) {
        this.stringListener = stringListener;
    }

    protected void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }


	protected XLDevice getDevice() {
		return device;
	}

	protected String getUserId() {
		return UserInfoCenter.getUserId();
	}

	protected String getUserName() {
		// The username parameter carries the user key from UserInfoCenter.
		return UserInfoCenter.getUserKey();
	}
}

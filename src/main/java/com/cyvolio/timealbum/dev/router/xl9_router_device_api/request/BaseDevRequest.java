/*
 * Base for Volley GET requests to a device that return the response body as a string. Subclasses
 * build the URL through initUrl, and getUrl appends the current user's id and key to it. The
 * listeners given to setListener and setErrorListener receive the decoded body or the error when
 * Volley delivers the result.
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

public abstract class BaseDevRequest extends Request<String>{

	Response.Listener mListener;
	Response.ErrorListener mErrorListener;
	XLDevice mXLDevice;
	private RetryPolicy mRetryPolicy;
	
	
	public BaseDevRequest(
			XLDevice xLDevice,String url,Response.ErrorListener mErrorListener) {
		super(Method.GET, url, mErrorListener);
		mXLDevice = xLDevice;
	}
	
	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes the body with the charset named in the response headers, and falls back to the
        // platform default if that charset is unsupported.
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String s) {
		XLLog.d("NewDevPingRequest", "deliverResponse s = "+ s);
		// mListener is only set by setListener, so a subclass must call setListener before the
		// request is delivered.
		mListener.onResponse(s);
	}

	@Override
	public void deliverError(VolleyError volleyError) {
		XLLog.d("NewDevPingRequest", "deliverError ");
		// Uses the field set by setErrorListener, not the listener passed to the Request
		// constructor.
		mErrorListener.onErrorResponse(volleyError);
	}

	public abstract String initUrl();

	@Override
	public String getUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		String url = this.initUrl();
		// User params are added only when a user id exists. For example, url "h?a=1" with id U and
		// key K gives "h?a=1&userid=U&username=K", while a url ending in "?" gets no leading "&".
		if(!TextUtils.isEmpty(getUserId())){
			urlBuilder.append((url.endsWith("?") || url.endsWith("/")) ? "" : "&")
				.append("userid=").append(getUserId())
				.append("&username=").append(getUserName());
		}
		return url + urlBuilder.toString();
	}
	
    

    @Override
    public RetryPolicy getRetryPolicy() {
        if (mRetryPolicy == null) {
            // Created on first use and then reused: 2500 ms timeout, one retry, default backoff
            // multiplier.
            mRetryPolicy = new DefaultRetryPolicy(2500,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return mRetryPolicy;
        	
    }

	protected void setListener(Response.Listener mListener) {
		this.mListener = mListener;
	}


	protected void setErrorListener(Response.ErrorListener mErrorListener) {
        this.mErrorListener = mErrorListener;
    }

	protected XLDevice getReqDev() {
		return mXLDevice;
	}

	protected String getUserId(){
		return UserInfoCenter.getUserId();
	}
	protected String getUserName(){
		return UserInfoCenter.getUserKey();
	}
	
}

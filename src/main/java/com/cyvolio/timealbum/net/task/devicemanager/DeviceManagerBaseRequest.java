/*
 * Base Volley GET request for device-manager calls: it returns the body as a string and sends a
 * login cookie. Subclasses supply the URL through getUrl, often ending it with getCtParam. Results
 * go to listeners, either passed to the constructor or set later. Through asObservable they can
 * instead flow into an Rx chain: DeviceManagerSubscribe swaps in a blocking future as both
 * listeners, and DeviceManagerResponseMapper parses the string with Gson. The headers map and the
 * Observable are each built once per instance and then reused.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class DeviceManagerBaseRequest extends Request<String>{

    static final String TAG = DeviceManagerBaseRequest.class.getSimpleName();
    public static final int ERROR_SERVER = -1;
    public static final int ERROR_PARSE = -2;

    private Map<String, String> headers;
    private Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;
    private Observable observable;

    public DeviceManagerBaseRequest() {
        // The URL and error listener passed to Volley are null, so a usable request needs getUrl
        // overridden and a response listener set before delivery.
        super(Request.Method.GET, null, null);
    }

    public DeviceManagerBaseRequest(Response.Listener<String> responseListener , Response.ErrorListener errorListener){
        this();
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }
    
	@Override
    public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	protected void deliverResponse(String response) {
		notifyResponse(response);
	}
	
	protected void notifyResponse(String response){
		responseListener.onResponse(response);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The map is built on the first call and kept, so the cookie reflects the login state at
		// that moment for the life of this request.
		if(headers != null){
			return headers;
		}
		headers = new HashMap<String ,String > ();
		String cookie = buildCookieHeader();
		if(cookie != null){
			headers.put("Cookie", cookie);
		}
		return headers;
	}
	
	/**
	 * Picks the separator by position: true gives "&ct=26" to follow existing parameters, false
	 * gives "?ct=26" as the first one.
	 */
	protected String getCtParam(boolean isAndStr){
		if(isAndStr){
			return "&ct=26";
		} else {
			return "?ct=26";
		}
	}
	
	/**
	 * Produces "userid=<id>; sessionid=<sid>; bindtype=1; mbid=<id>; v=<version>; from=1;
	 * clientoperationid=<type>;", with bindtype 0 only when the stored user is logged out.
	 */
	protected String buildCookieHeader(){
		StringBuffer sb = new StringBuffer();
		sb.append("userid=");
		sb.append(LoginHelper.getInstance().getUserInfo().getUserId());
		sb.append(";");
		sb.append(" sessionid=");
		sb.append(LoginHelper.getInstance().getUserInfo().getSessionId());
		sb.append(";");
		sb.append(" bindtype=");
		sb.append(LoginHelper.getInstance().getUserInfo().isLoggedOut() ?  "0" : "1");
		sb.append(";");
		sb.append(" mbid=");
        sb.append(XZBDeviceManager.getInstance().getLocalUserId());
        sb.append(";");
        sb.append(" v=");
        sb.append(TimeAlbumApplication.versionName);
        sb.append(";");
        sb.append(" from=1;");
        sb.append(" clientoperationid=").append(LoginHelper.getInstance().getUserInfo().getBusinessType()).append(";");
		return sb.toString();
	}
	
	@Override
	public String getUrl() {
		return super.getUrl();
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset named in the response headers, falling back to the platform
			// default if that charset is unsupported.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	public void setResponseListener(Response.Listener<String> listener){
		this.responseListener = listener;
	}
	
	public void setErrorListener(Response.ErrorListener listener){
		this.errorListener = listener;
	}
	
	@Override
	public final void deliverError(VolleyError error) {
		if(errorListener != null){
			errorListener.onErrorResponse(error);
		} else {
			super.deliverError(error);
		}
	}
	
	/**
	 * 免去try catch，也免去解析的代码
	 */
	public <T> Observable<T> asObservable(final Class<T> cls){
		// Kept after the first call: later calls return the same chain, mapped to the class given
		// the first time, whatever cls they pass.
		if(observable != null){
			return observable;
		}else{
			Observable<String> rst = Observable.create(new DeviceManagerSubscribe(this));
			observable = rst.map(new DeviceManagerResponseMapper(this, cls));
		}
		return observable;
	}
}

/*
 * Fetches member info for one user with a Volley GET and exposes the result as an RxJava
 * Observable of Integer. getUrl builds the URL from the user id, and parseNetworkResponse decodes
 * the raw body to a String. deliverResponse and deliverError pass results to the listeners set
 * through the two setters. getMemberInfoObservable wraps this request in MemberInfoOnSubscribe and
 * maps its output through MemberVipParser.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.cyvolio.timealbum.tools.UrlConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import rx.Observable;

public class GetMemberInfoRequest extends Request<String> {
    static final String TAG = GetMemberInfoRequest.class.getSimpleName();

    private String userId;
    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;

    /**
     * Built on the first call to getMemberInfoObservable and returned on every later call, so all
     * callers share one chain.
     */
    private Observable<Integer> memberInfoObservable;

    public GetMemberInfoRequest(String userId) {
        // No URL or error listener is passed to Volley here: getUrl supplies the URL, and
        // deliverError uses the errorListener field instead.
        super(Method.GET, null, null);
        
        this.userId = userId;

        // Responses are not written to Volley's cache, so each run of the request goes to the
        // network.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public void setListener(Response.Listener<String> listener) {
        this.listener = listener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    protected void notifySuccess(String msg) {
        if (listener != null) { listener.onResponse(msg); }
    }

    @Override
    public void deliverError(VolleyError arg0) {
        // With no error listener set, the error is dropped without notice.
        if (errorListener != null) { errorListener.onErrorResponse(arg0); }
    }

    @Override
    protected void deliverResponse(String arg0) {
        this.notifySuccess(arg0);
    }

    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers; if that charset is
            // unsupported, the fallback decodes with the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getUrl() {
        String baseUrl = UrlConfig.memberInfoUrl;

        // The user id is appended as given, without URL encoding.
        String urlPostfix = "?protocol_version=110&secure=true&sessionid=&userid=" + userId;

        return baseUrl + urlPostfix;

    }

    public Observable<Integer> getMemberInfoObservable() {
        if (memberInfoObservable == null) {
            memberInfoObservable = Observable.create(new MemberInfoOnSubscribe(this))
                    .map(new MemberVipParser(this));
        }
        return memberInfoObservable;
    }
}

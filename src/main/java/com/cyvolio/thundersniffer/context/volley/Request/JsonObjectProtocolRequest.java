/*
 * A Volley JSON-object request that can carry cookies. Callers fill the map returned by getCookie,
 * and getHeaders joins its entries into one Cookie header on top of the base headers. The url-only
 * constructor uses GET. The url-and-body constructor leaves the method to JsonObjectRequest, which
 * in Volley picks GET for a null body and POST otherwise.
 */
package com.cyvolio.thundersniffer.context.volley.Request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JsonObjectProtocolRequest extends JsonObjectRequest {
    protected HashMap<String, String> mCookie;

    public JsonObjectProtocolRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (JSONObject) null, listener, errorListener);
    }

    public JsonObjectProtocolRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public JsonObjectProtocolRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET,url , (JSONObject) null, listener, errorListener);

    }

    public JsonObjectProtocolRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super( url, jsonRequest, listener, errorListener);
    }

    /**
     * The map is created lazily, so requests without cookies never allocate it. Entries put into
     * the returned map are sent with this request.
     */
    public HashMap<String, String> getCookie() {
        if (mCookie == null) {
            mCookie = new HashMap<String, String>();
        }

        return mCookie;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // With no cookies, the base headers are returned unchanged.
        if ((mCookie != null) && (!mCookie.isEmpty())) {
            Map<String, String> headersBak = headers;
            // Copies the headers into a new map instead of writing into the map from super,
            // because Volley's base implementation returns an empty immutable map.
            headers = new HashMap<String, String>();
            if (headersBak != null) {
                headers.putAll(headersBak);
            }
            StringBuilder cookieBuilder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = mCookie.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Example: the entries a=1 and b=2 give " a=1; b=2;". Each pair gets a leading
                // space and a trailing semicolon, in the HashMap's iteration order.
                cookieBuilder.append(" ").append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
            // Overwrites any Cookie header that came from the base headers.
            headers.put("Cookie", cookieBuilder.toString());
        }

        return headers;
    }
}

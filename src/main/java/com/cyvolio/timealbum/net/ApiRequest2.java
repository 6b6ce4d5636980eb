/*
 * The constructor copies the headers, takes Content-Type out and encodes the body once. When
 * Volley sends the request it reads getHeaders and getBodyContentType, and parseNetworkResponse
 * decodes the reply with the charset its headers name.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request for an ApiRequest: its method, URL, headers and text body, answered with the
 * response text. A Content-Type among the headers becomes the body's content type.
 */
public class ApiRequest2<T> extends BodyRequest<String> {

    private final Map<String, String> headers;
    private String contentType;

    public ApiRequest2(int method, String url, Map<String, String> headers, String body,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // A copy, so removing Content-Type below never changes the caller's map; null gives an
        // empty one.
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
        if (this.headers.containsKey("Content-Type")) {
            // Taken out so the type is given only through getBodyContentType and not also as a
            // plain header.
            contentType = this.headers.remove("Content-Type");
        }
        if (body != null) {
            try {
                this.body = body.getBytes(DEFAULT_ENCODING);
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform's default charset.
                this.body = body.getBytes();
            }
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Charset from the reply's Content-Type, else DEFAULT_ENCODING.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Without a Content-Type header, the parent's type is used.
        return contentType != null ? contentType : super.getBodyContentType();
    }
}

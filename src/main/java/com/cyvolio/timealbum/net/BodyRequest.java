/*
 * Volley request base that carries a raw byte body and a success listener set by subclasses. The
 * body is sent as JSON in UTF-8 unless a subclass overrides the content type. Subclasses parse the
 * response, and delivery forwards the parsed value to the listener.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public abstract class BodyRequest<T> extends Request<T> {

    /**
     * Must be set before a response arrives, because deliverResponse calls it directly.
     */
    protected Response.Listener<T> listener;
    /** Charset for request. */
    protected static final String DEFAULT_ENCODING = "utf-8";

    private static final String JSON_CONTENT_TYPE = String.format(
            "application/json; charset=%s", DEFAULT_ENCODING);

    /**
     * Null sends no body.
     */
    protected byte[] body;

    public BodyRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * 获取post内容的编码方式，不重写的话，默认和getBodyContentType一样
     *
     * @return content type
     */
    @Override
    public String getPostBodyContentType() {
        // The POST variants delegate to the general ones, so both request paths send the same body
        // and type.
        return getBodyContentType();
    }

    /**
     * 获取post内容，不重写的话，默认和getBody一样
     */
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    /**
     * The Content-Type of the request body.
     */
    @Override
    public String getBodyContentType() {
        return JSON_CONTENT_TYPE;
    }

    /**
     * The content of the request body.
     */
    @Override
    public byte[] getBody() {
        return body;
    }

}

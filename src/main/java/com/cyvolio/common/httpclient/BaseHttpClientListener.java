package com.cyvolio.common.httpclient;

import org.apache.http.Header;

/**
 * The outcome of one request of {@link AsyncHttpClient}, told on the client's worker thread.
 */
public abstract class BaseHttpClientListener {

    /** A 2xx answer: its status, headers and body. */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * No 2xx answer: the cause (an HttpResponseException carrying the status for an answer of
     * another status) and the body received, empty when there is none.
     */
    public abstract void onFailure(Throwable error, byte[] responseBody);
}

/*
 * Success listener for the gzip request path. It casts Volley's response to String, which the
 * String request yields, and passes it to the request's onSuccess.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.Response;

class BinaryResponseListener implements Response.Listener {
    final RequestManager manager;
    final ApiRequest callback;

    BinaryResponseListener(RequestManager manager, ApiRequest callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        deliver((String) response);
    }

    public void deliver(String response) {
        callback.onSuccess(response);
    }
}

package com.cyvolio.timealbum.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendErrorListener implements Response.ErrorListener {
    final RequestManager manager;
    final ApiRequest callback;

    SendErrorListener(RequestManager manager, ApiRequest callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error is reported with the same code 101. The cause stays in error.
        callback.onFailure(101, error);
    }
}

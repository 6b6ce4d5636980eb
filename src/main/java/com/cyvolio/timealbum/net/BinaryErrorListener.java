package com.cyvolio.timealbum.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BinaryErrorListener implements Response.ErrorListener {
    final RequestManager manager;
    final ApiRequest callback;

    BinaryErrorListener(RequestManager manager, ApiRequest callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Uses the same code 101 as the plain path, so callers tell failures apart only through
        // error.
        callback.onFailure(101, error);
    }
}

package com.cyvolio.timealbum.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendErrorListener implements Response.ErrorListener {
    final RequestManager manager;
    final ApiRequest callback;

    SendErrorListener(RequestManager requestmanager, ApiRequest callback) {
        manager = requestmanager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        // Every Volley error is reported with the same code 101. The cause stays in volleyerror.
        callback.onFailure(101, volleyerror);
    }
}

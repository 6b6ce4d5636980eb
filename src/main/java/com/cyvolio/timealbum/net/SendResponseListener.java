package com.cyvolio.timealbum.net;

import com.android.volley.Response;

class SendResponseListener implements Response.Listener {
    final RequestManager manager;
    final ApiRequest callback;

    SendResponseListener(RequestManager requestmanager, ApiRequest callback) {
        manager = requestmanager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        // The cast holds because sendRequest builds a Request<String>. The text reaches onSuccess
        // unchanged.
        deliver((String) obj);
    }

    public void deliver(String s) {
        callback.onSuccess(s);
    }
}

package com.cyvolio.timealbum.net;

import com.android.volley.Response;

class BinaryResponseListener implements Response.Listener {
    final RequestManager manager;
    final ApiRequest callback;

    BinaryResponseListener(RequestManager requestmanager, ApiRequest callback) {
        manager = requestmanager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        // GzipStringRequest delivers Strings, so the cast holds. The text reaches onSuccess
        // unchanged.
        deliver((String) obj);
    }

    public void deliver(String s) {
        callback.onSuccess(s);
    }
}

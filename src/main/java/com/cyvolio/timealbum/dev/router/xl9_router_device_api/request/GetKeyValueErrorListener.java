/*
 * Reports a Volley transport failure of the key lookup to DeviceCallback.onTwoStringsResult as
 * code -2, with the error's message (which may be null) and null for both key and value.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 获取配置信息错误回调监听类
 *
 */
class GetKeyValueErrorListener implements Response.ErrorListener {

    final GetKeyValueRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetKeyValueErrorListener(GetKeyValueRequest parent, DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onTwoStringsResult(-2, error.getMessage(), requestId, null,null);
    }

}

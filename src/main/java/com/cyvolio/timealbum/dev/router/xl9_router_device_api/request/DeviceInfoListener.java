/*
 * Passes a successful device-info reply to the callback unparsed, with result 0 and the request
 * id. onResponse casts the body to String, which holds because the base request parses every reply
 * into a String. Parsing is left to the callback, which is not null-checked.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DeviceInfoListener implements Response.Listener {
    final DevGetDeviceInfoRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeviceInfoListener(DevGetDeviceInfoRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String responseStr) {
        XLLog.d(DevGetDeviceInfoRequest.TAG, "onResponse s = " + responseStr);
        callback.onDeviceInfoResult(0, responseStr, requestId);

    }
}

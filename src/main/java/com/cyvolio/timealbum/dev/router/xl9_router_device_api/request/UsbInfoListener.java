/*
 * Parses a USB-info reply into XLUSBInfoResponse and hands it to the callback with its rtn and
 * "ok". An empty body makes Gson return null.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class UsbInfoListener implements Response.Listener {
    final DevGetUsbInfoRequest request;
    final DeviceCallback callback;
    final int requestId;

    UsbInfoListener(DevGetUsbInfoRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String responseStr) {
        XLLog.d("DevGetUsbInfoRequest", "onResponse real data " + responseStr);
        XLUSBInfoResponse rsp = null;
        try {
            rsp = GsonProvider.getInstance()
                    .getGson().fromJson(responseStr, XLUSBInfoResponse.class);
            // Turning a null result into JsonSyntaxException sends an empty body down the same -1
            // "json error" path as malformed JSON; only that exception type is caught here.
            if (rsp == null) throw new com.google.gson.JsonSyntaxException("empty response");
            callback.onUsbInfoResult(rsp.rtn, "ok", requestId, rsp);
        } catch (com.google.gson.JsonSyntaxException e) {
            callback.onUsbInfoResult(-1, "json error", requestId, null);
        }
    }
}

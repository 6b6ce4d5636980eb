/*
 * Logs the raw system-info reply, parses it with the shared Gson, and reports the device's rtn
 * with the whole GetSysInfoResponse to DeviceCallback.onSysInfoResult under the stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.GetSysInfoResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * Description : 获取设备的系统信息接口
 *
 */
class GetSysInfoListener implements Response.Listener {

    final GetSysInfoRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetSysInfoListener(GetSysInfoRequest request, DeviceCallback listener, int requestId) {
        parent = request;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        XLLog.d("GetSysInfoRequest", "onResponse = " + result );
        GetSysInfoResponse response;
        // Only com.google.gson.JsonSyntaxException is caught; any other exception, such as one thrown by the callback,
        // leaves this method.
        try {
            response = GsonProvider.getInstance().getGson().fromJson(result, GetSysInfoResponse.class);
            // Gson returns null for an empty body, so this check turns an empty reply into -1
            // "json error" instead of a NullPointerException on response.rtn.
            if (response == null) {
                listener.onSysInfoResult(-1, "json error", requestId, null);
                return;
            }
            // The full response object goes to the callback rather than selected fields, so
            // callers read whatever it carries.
            listener.onSysInfoResult(response.rtn, "ok", requestId, response);
        } catch (com.google.gson.JsonSyntaxException e) {
            listener.onSysInfoResult(-1, "json error", requestId, null);
        }
    }
}

/*
 * Logs a Volley failure of the system-info request and reports it to
 * DeviceCallback.onSysInfoResult as code -2, with the error's message (which may be null) and no
 * info object.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 获取设备系统信息Error回调
 *
 */
class GetSysInfoErrorListener implements Response.ErrorListener {

    final GetSysInfoRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetSysInfoErrorListener(GetSysInfoRequest request, DeviceCallback listener, int requestId) {
        parent = request;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // String concatenation turns a null message into "onErrorResponse = null" in the log.
        XLLog.d("GetSysInfoRequest", "onErrorResponse = " + error.getMessage());
        listener.onSysInfoResult(-2, error.getMessage(), requestId, null);
    }
}

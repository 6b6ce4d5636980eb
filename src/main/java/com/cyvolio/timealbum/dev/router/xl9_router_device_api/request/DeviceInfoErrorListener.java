/*
 * Reports a failed device-info request to the callback as result -1 with no data, keeping the
 * request id. The VolleyError is neither logged in detail nor passed on, so callers see only the
 * code. The callback is used without a null check, so one must be supplied.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DeviceInfoErrorListener implements Response.ErrorListener {
    final DevGetDeviceInfoRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeviceInfoErrorListener(DevGetDeviceInfoRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d(DevGetDeviceInfoRequest.TAG, "onErrorResponse");
        callback.onDeviceInfoResult(-1, null, requestId);
    }
}

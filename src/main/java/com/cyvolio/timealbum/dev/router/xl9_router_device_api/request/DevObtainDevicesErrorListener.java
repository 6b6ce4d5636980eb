/*
 * Reports a failed device-list request to the callback as code -2 with the Volley message, a total
 * of 0 and no devices.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevObtainDevicesErrorListener implements Response.ErrorListener {
    final DevObtainDevicesRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainDevicesErrorListener(DevObtainDevicesRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Code -2 separates network failures from the -1 that the success listener gives for
        // replies it cannot parse.
        callback.onMobileDeviceListResult(-2, volleyError.getMessage(), requestId, 0, null);
    }
}

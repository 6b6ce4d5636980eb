/*
 * Decodes a device-list reply into a DevObtainMobileDevResponse and passes its rtn, total and
 * device array to the callback. Any failure while decoding or reading fields is reported as -1
 * "json error" with a total of 0 and no array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainMobileDevResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DevObtainDevicesSuccessListener implements Response.Listener<String> {
    final DevObtainDevicesRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainDevicesSuccessListener(DevObtainDevicesRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        try {
            DevObtainMobileDevResponse fl =  GsonProvider.getInstance().getGson().fromJson(response, DevObtainMobileDevResponse.class);
            // fl is null for an empty body; the resulting exception is caught below and becomes
            // the -1 result.
            callback.onMobileDeviceListResult(fl.rtn, "ok", requestId, fl.total, fl.getDeviceArray());
        } catch (Exception e) {
            callback.onMobileDeviceListResult(-1, "json error", requestId, 0, null);
        }
    }
}

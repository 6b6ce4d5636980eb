/*
 * Parses a date-list reply into a DevObtainDateListResponse. It then hands the callback the
 * reply's rtn code, the tag id the request was made with, and the dates as an XLDate array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainDateListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DevObtainDateListSuccessListener implements Response.Listener<String> {
    final DevObtainDateListRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainDateListSuccessListener(DevObtainDateListRequest request, DeviceCallback callback, int requestId) {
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
            DevObtainDateListResponse dateListResponse = GsonProvider.getInstance().getGson().fromJson(response, DevObtainDateListResponse.class);
            // The tag id comes from the request, not the reply, so the caller knows which album
            // these dates belong to. A missing datelist throws here and becomes the -1 "json
            // error" result below.
            callback.onDatesResult(dateListResponse.rtn, "ok", requestId, request.tagId, dateListResponse.datelist.toArray(new XLDate[dateListResponse.datelist.size()]));
        } catch (Exception e) {
            callback.onDatesResult(-1, "json error", requestId, request.tagId, null);
        }

    }

}

/*
 * Reports a failed date-list request to the callback as code -2 with the Volley message, no dates,
 * and -1 in place of the tag id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevObtainDateListErrorListener implements Response.ErrorListener {
    final DevObtainDateListRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainDateListErrorListener(DevObtainDateListRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Code -2 keeps network failures apart from the -1 parse failure that the success listener
        // reports.
        callback.onDatesResult(-2, volleyError.getMessage(), requestId, -1, null);
    }
}

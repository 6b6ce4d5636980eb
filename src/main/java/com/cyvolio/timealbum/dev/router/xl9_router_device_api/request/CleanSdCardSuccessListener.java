/*
 * Turns the device's reply to a clean-SD-card request into a DeviceCallback operation result. The
 * body is logged, read as a JSON object, and its "rtn" code is forwarded with message "ok" and the
 * caller's requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CleanSdCardSuccessListener implements Response.Listener {
    final CleanSdCardRequest request;
    final DeviceCallback callback;
    final int requestId;

    CleanSdCardSuccessListener(CleanSdCardRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object o) {
        String message = (String) o;
        XLLog.d(CleanSdCardRequest.TAG, "content=" + message);
        try {
            JSONObject json = new JSONObject(message);
            // optInt yields 0 when "rtn" is absent or not numeric, so a body such as {} is
            // reported as code 0 with message "ok".
            int rtn = json.optInt("rtn");
            callback.onOperationResult(rtn, "ok", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a body that is not a JSON object reaches this branch. It is reported as -2,
            // separate from the -1 the error listener uses for transport failures.
            callback.onOperationResult(-2, "json error", requestId);
        }
    }
}

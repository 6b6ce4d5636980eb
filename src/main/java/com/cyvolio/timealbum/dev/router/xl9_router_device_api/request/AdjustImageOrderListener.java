/*
 * Turns the raw reply to an image-order adjustment into a callback result for the caller that
 * queued the request. Volley hands the body to onResponse, which parses it and forwards the
 * outcome tagged with the stored request id. The request reference is held but never read here.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the body and reports "rtn" to the callback, if one was given; -2 means the body was not
 * valid JSON.
 */
class AdjustImageOrderListener implements Response.Listener {
    final AdjustImageOrderRequest request;
    final DeviceCallback callback;
    final int requestId;

    AdjustImageOrderListener(AdjustImageOrderRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object responseStr) {
        String s = (String) responseStr;
        XLLog.d(AdjustImageOrderRequest.TAG, "content=" + s);

        try {
            JSONObject obj = new JSONObject(s);
            // optInt gives 0 when "rtn" is absent or not a number, so a well-formed reply without
            // it still reports 0 with "ok".
            int result = obj.optInt("rtn");
            if (callback != null) {
                callback.onOperationResult(result, "ok", requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onOperationResult(-2, "json error", requestId);
            }
        }
    }
}

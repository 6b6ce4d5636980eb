package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the body and reads "rtn". Malformed JSON only prints a stack trace; nothing is reported to
 * a caller.
 */
class AdjustImageOrderListener implements Response.Listener {
    final AdjustImageOrderRequest request;

    AdjustImageOrderListener(AdjustImageOrderRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(Object responseStr) {
        String s = (String) responseStr;
        XLLog.d(AdjustImageOrderRequest.TAG, "content=" + s);

        try {
            JSONObject obj = new JSONObject(s);
            int result = obj.optInt("rtn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads rtn from the device's JSON reply to a Samba password request and reports it through
 * onSambaPasswordResult. A reply that cannot be read is reported as -10.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONObject;

class SetSambaPasswordResponseListener implements Response.Listener {

    final DevSetSambaPasswordRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetSambaPasswordResponseListener(DevSetSambaPasswordRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(final String s) {
        XLLog.d(request.TAG, "onResponse = " + s);
        int rtn = 0;
        try {
            JSONObject jo = new JSONObject(s);
            // getInt throws when rtn is absent or not a number, so a reply such as {} goes to the
            // catch.
            rtn = jo.getInt("rtn");
            callback.onSambaPasswordResult(rtn, "ok", requestId);
        } catch (Exception e) {
            // The failure code is -10, while the message stays "ok".
            callback.onSambaPasswordResult(-10, "ok", requestId);
        }
    }
}

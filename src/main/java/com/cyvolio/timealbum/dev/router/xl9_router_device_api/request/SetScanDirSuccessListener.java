/*
 * Turns the device's JSON reply to a scan-directory request into a
 * DeviceCallback.onSetScanDirResult call. The rtn field is passed through with the message ok. A
 * missing rtn or a non-JSON body is reported as -1 with the exception's message.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONObject;

class SetScanDirSuccessListener implements Response.Listener {

    final SetScanDirRequest parent;
    final DeviceCallback callback;
    final int requestId;

    SetScanDirSuccessListener(SetScanDirRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a String body, and a ClassCastException here happens outside
        // handleResponse's catch.
        handleResponse((String) response);
    }


    public void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int rtn = jsonObject.getInt("rtn");
            callback.onSetScanDirResult(rtn, "ok", requestId);
        } catch (Exception e) {
            callback.onSetScanDirResult(-1, e.getMessage(), requestId);
        }
    }

}

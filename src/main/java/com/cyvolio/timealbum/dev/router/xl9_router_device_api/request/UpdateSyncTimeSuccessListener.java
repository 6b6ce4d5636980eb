/*
 * Parses the JSON reply to a sync-time update and passes rtn and the returned task id to
 * DeviceCallback.onSyncTimeResult with the message ok.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateSyncTimeSuccessListener implements Response.Listener {

    final UpdateSyncTimeRequest parent;
    final DeviceCallback callback;
    final int requestId;

    UpdateSyncTimeSuccessListener(UpdateSyncTimeRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        String jsonData = (String) response;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optInt falls back to -1 for a missing or unconvertible field, so a body of {} still
            // reports rtn -1 and id -1 with the message ok. Only text that is not a JSON object
            // reaches the catch, which reports -2.
            int rtn = jsonObject.optInt("rtn", -1);
            int id = jsonObject.optInt("id", -1);
            callback.onSyncTimeResult(rtn, "ok", requestId ,id);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onSyncTimeResult(-2, e.getMessage(), requestId , -1);
        }
    }

}

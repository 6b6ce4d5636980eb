/*
 * Reads "rtn" and "queryid" from a file-operation reply and passes both to the callback with "ok"
 * and the request id. Both keys are required: getInt throws when either one is absent or not
 * numeric. The catch then reports -1 in both slots with the exception message.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONObject;

class FilesOptListener implements Response.Listener {
    final DevFilesOptRequest request;
    final DeviceCallback callback;
    final int requestId;

    FilesOptListener(DevFilesOptRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String responseStr) {
        try {
            int rtn = new JSONObject(responseStr).getInt("rtn");
            int queryid = new JSONObject(responseStr).getInt("queryid");
            callback.onStringIntResult(rtn, queryid, "ok", requestId);
        } catch (Exception e) {
            callback.onStringIntResult(-1, -1, e.getMessage(), requestId);
        }
    }
}

/*
 * Parses a file-count reply with the shared Gson instance. It hands rtn, msg and the result list,
 * converted to an array, to the callback along with the request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetFileCntResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class FileCntListener implements Response.Listener {
    final DevGetFileCntRequest request;
    final DeviceCallback callback;
    final int requestId;

    FileCntListener(DevGetFileCntRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String responseStr) {
        XLLog.d(DevGetFileCntRequest.TAG, "onResponse " + responseStr);
        try {
            DevGetFileCntResponse rsp = GsonProvider.getInstance()
                    .getGson().fromJson(responseStr, DevGetFileCntResponse.class);
            // The list is copied into an array sized to fit it. Any failure here, such as a body
            // Gson cannot read, a null parse result or a missing list, ends in the catch and
            // reports -2 instead.
            callback.onFileCountResults(rsp.rtn, rsp.msg, requestId, rsp.getFileCntRtnResultList.toArray(new XLFileCntRtnResult[rsp.getFileCntRtnResultList.size()]));
        } catch (Exception e) {
            callback.onFileCountResults(-2, "json error", requestId, null);
        }
    }
}

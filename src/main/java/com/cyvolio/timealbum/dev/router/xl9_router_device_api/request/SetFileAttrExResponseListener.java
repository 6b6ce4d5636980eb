/*
 * Decodes the JSON reply to an extended set-attribute request with Gson. It reduces the device
 * code to one of three values and hands that code to onSetFileAttrExResults with the message and
 * per-file results as an array. Any decoding failure becomes code -1 with "json error".
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetFileAttrExResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class SetFileAttrExResponseListener implements Response.Listener {
    
    final DevSetFileAttrExRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetFileAttrExResponseListener(DevSetFileAttrExRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }
    
    public void parseResponse(String s) {
        XLLog.d(request.TAG, "onResponse " + s);
        try {
            DevSetFileAttrExResponse devSetFileAttrExResponse = GsonProvider.getInstance().getGson().fromJson(s, DevSetFileAttrExResponse.class);
            // Only three codes leave here: 1001 is kept, 0 stays 0, and any other code becomes -1.
            // For example, rtn 5 is reported as -1.
            int rtn = devSetFileAttrExResponse.rtn != 1001 ? devSetFileAttrExResponse.rtn == 0 ? 0 : -1 : 1001;
            // A missing result list throws here and lands in the catch below.
            callback.onSetFileAttrExResults(rtn, devSetFileAttrExResponse.msg, requestId, devSetFileAttrExResponse.setFileAttrExResultList.toArray(new XLFileRtnResult[devSetFileAttrExResponse.setFileAttrExResultList.size()]));
        } catch (Exception e) {
            // Any exception, including a null result from Gson or a missing list, is reported as
            // -1 with "json error" and no results.
            callback.onSetFileAttrExResults(-1, "json error", requestId, null);
        }
    }
}

/*
 * Parses the device's JSON reply to a rename and reports rtn and msg through onStatusResult. On
 * success it also passes the old and new names to RecentAddFileTask.addFileWithOldPath.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONObject;

class RenameFileResponseListener implements Response.Listener {
    
    final RenameFileRequest request;

    final DeviceCallback callback;

    final int requestId;

    RenameFileResponseListener(RenameFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        String s = (String) response;
        XLLog.d(RenameFileRequest.class.getSimpleName(), s);
        // -2 marks a reply that could not be parsed.
        int rtn = -2;
        String msg = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optInt gives 0 when rtn is missing, so a JSON reply without rtn counts as success.
            rtn = jsonObject.optInt("rtn");
            msg = jsonObject.optString("msg");
            if (rtn == 0){
                // The old and new names are passed on only when the device reports success.
                RecentAddFileTask.addFileWithOldPath(null, null, request.oldName, request.newName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or follow-up failure is reported as -2 with the exception message.
            rtn = -2;
            msg = e.getMessage();
        }
        if(callback != null) {
            callback.onStatusResult(rtn, msg, requestId);
        }
    }
}

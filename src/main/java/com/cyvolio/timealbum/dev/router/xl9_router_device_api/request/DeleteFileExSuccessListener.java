/*
 * Handles the reply to the extended delete-file request. The JSON is parsed with Gson, and each
 * path the device reports with result 0 or 2 is passed to RecentRemoveFileTask.removeFile. The
 * per-file results then go to DeviceCallback.onFileResults, with the overall code narrowed to 0 or
 * -1.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.net.request.RecentRemoveFileTask;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteFileExResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DeleteFileExSuccessListener implements Response.Listener {
    final DevDeleteFileExRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteFileExSuccessListener(DevDeleteFileExRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((String) o);
    }

    public void handleResponse(String message) {
        XLLog.d(DevDeleteFileExRequest.TAG, "onResponse " + message);
        try {
            DevDeleteFileExResponse response = GsonProvider.getInstance().getGson().fromJson(message,
                    DevDeleteFileExResponse.class);
            for (XLFileRtnResult result : response.delFileResultList) {
                // Paths with any other result are not passed to removeFile, but they still appear
                // in the array sent to the callback.
                if (result.result == 0 || result.result == 2) {
                    RecentRemoveFileTask.removeFile(null, null, result.path, 0, null);
                }
            }
            // Any nonzero rtn, for example 3, is reported as -1. The full per-file array is sent
            // whatever rtn was.
            callback.onFileResults(response.rtn == 0 ? 0 : -1, "ok", requestId,
                    response.delFileResultList.toArray(
                            new XLFileRtnResult[response.delFileResultList.size()])
            );
        } catch (Exception e) {
            // Exceptions from parsing, from a missing result list, or from removeFile all end here
            // and are reported with a null array.
            callback.onFileResults(-1, "json error", requestId,  null);
        }
    }
}

/*
 * Parses the device's XML reply to a file-exists check. It reports the errno, the request's path
 * and size, and whether the file exists through DeviceCallback.onStringLongBoolResult. Parse
 * failures get their own codes, -2 for malformed XML and -3 for an I/O error, and both report the
 * file as absent; -4 is left to the error listener.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevExistFileResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class ExistsFileSuccessListener implements Response.Listener {
    final DevExistsFileRequest request;
    final DeviceCallback callback;
    final int requestId;

    ExistsFileSuccessListener(DevExistsFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((String) o);
    }

    public void handleResponse(String data) {
        XLLog.d(DevExistsFileRequest.TAG, "onResponse = "+data);
        try {
            DevExistFileResponse entity = DevExistFileResponse.fromXml(data);
            // The errno is forwarded with message "ok" whatever its value, so a nonzero errno
            // still arrives through this call rather than a failure branch.
            callback.onStringLongBoolResult(entity.getErrno(), "ok", requestId,
                    request.filePath, request.fileSize, entity.isExist());
        } catch (XmlPullParserException e) {
            XLLog.e(DevExistsFileRequest.TAG, e.getMessage());
            // The -2 and -3 branches keep the path and size, so the caller can still match the
            // answer to its file.
            callback.onStringLongBoolResult(-2, e.getMessage(), requestId,
                    request.filePath, request.fileSize, false);
        } catch (IOException e) {
            XLLog.e(DevExistsFileRequest.TAG, e.getMessage());
            callback.onStringLongBoolResult(-3, e.getMessage(), requestId,
                    request.filePath, request.fileSize, false);
        }
    }
}

/*
 * Parses a create-folder reply and reports it through DeviceCallback.onStringResult along with the
 * request's folder path. The body is read as XML first, and only when the XML parser rejects it is
 * it read as JSON. The codes tell the paths apart: the device errno, the JSON rtn, -2 when neither
 * format parses, or -3 on an I/O error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateFolderResponse;

import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

class CreateFolderSuccessListener implements Response.Listener {
    final DevCreateFolderRequest request;
    final DeviceCallback callback;
    final int requestId;

    CreateFolderSuccessListener(DevCreateFolderRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((String) o);
    }

    public void handleResponse(String data) {
        try {
            DevCreateFolderResponse entity = DevCreateFolderResponse.fromXml(data);
            // On a successful XML parse, the errno is forwarded with message "ok" whatever its
            // value.
            callback.onStringResult(entity.getErrno(), "ok", requestId,
                    request.folderPath);
        } catch (XmlPullParserException e) {
            // 解析失败，尝试解析为json
            try {
                JSONObject json = new JSONObject(data);
                // getInt throws when "rtn" is missing, which sends a JSON body without it to the
                // -2 branch. "msg" is optional and becomes "" when absent.
                int rtn = json.getInt("rtn");
                String msg = json.optString("msg");
                callback.onStringResult(rtn, msg, requestId,
                        request.folderPath);
            } catch (Exception e2) {
                e2.printStackTrace();
                // The message passed here comes from the first exception, the XML parse failure,
                // not from the JSON failure.
                callback.onStringResult(-2, e.getMessage(), requestId, request.folderPath);
            }
        } catch (IOException e) {
            callback.onStringResult(-3, e.getMessage(), requestId, request.folderPath);
            e.printStackTrace();
        }
    }
}

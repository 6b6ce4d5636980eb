/*
 * Parses the JSON reply of the backup-status query with the shared Gson and forwards the device's
 * rtn, the path and the size to DeviceCallback.onStringLongResult under the stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * Description : 获取备份状态：是否已经备份监听类
 *
 */
class GetBackupStatusListener implements Response.Listener{

    final GetBackupStatusRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupStatusListener(GetBackupStatusRequest parent,
                            DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        try {
            // If Gson yields null for an empty body, reading r.rtn throws; like malformed JSON,
            // this is reported as -1, "json error", a null path and size 0.
            DevGetBackupStatusResponse r = GsonProvider.getInstance().getGson().fromJson(result, DevGetBackupStatusResponse.class);
            listener.onStringLongResult(r.rtn, "ok", requestId, r.path, r.size);
        } catch (Exception ex) {
            listener.onStringLongResult(-1, "json error", requestId, null, 0L);
        }
    }
}

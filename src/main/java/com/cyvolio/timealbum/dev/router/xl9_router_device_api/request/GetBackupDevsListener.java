/*
 * Parses the JSON reply of the backup-device list request with the shared Gson and forwards the
 * device's own rtn code, the stored request id and the backupDevices list to
 * DeviceCallback.onBackupDevicesResult.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 获取浏览备份列表监听
 *
 */
class GetBackupDevsListener implements Response.Listener {

    final GetBackupDevsRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupDevsListener(GetBackupDevsRequest parent, DeviceCallback listener, int requestId) {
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
            // An empty body makes Gson return null, so reading r.rtn throws and the catch below
            // reports -1 with "json error"; malformed JSON ends the same way.
            DevGetBackupDevsResponse r = GsonProvider.getInstance().getGson().fromJson(result, DevGetBackupDevsResponse.class);
            listener.onBackupDevicesResult(r.rtn, "ok", requestId, r.backupDevices);
        } catch (Exception ex) {
            listener.onBackupDevicesResult(-1, "json error", requestId, null);
        }
    }
}

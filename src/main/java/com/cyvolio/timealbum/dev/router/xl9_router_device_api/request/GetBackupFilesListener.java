/*
 * Parses the JSON reply of the backup-file browse request with the shared Gson. It passes the
 * device's rtn, the total count and the album list to DeviceCallback.onAlbumsResult with the
 * stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 获取浏览备份列表监听
 *
 */
class GetBackupFilesListener implements Response.Listener {

    final GetBackupFilesRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupFilesListener(GetBackupFilesRequest parent, DeviceCallback listener, int requestId) {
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
            // A null result from an empty body, or malformed JSON, throws inside this try and is
            // reported as -1, "json error", total 0 and no list.
            DevGetBackupFilesResponse r = GsonProvider.getInstance().getGson().fromJson(result, DevGetBackupFilesResponse.class);
            listener.onAlbumsResult(r.getRtn(), "ok", requestId, r.getTotal(), r.getAlbumlist());
        } catch (Exception ex) {
            listener.onAlbumsResult(-1, "json error", requestId, 0, null);
        }
    }
}

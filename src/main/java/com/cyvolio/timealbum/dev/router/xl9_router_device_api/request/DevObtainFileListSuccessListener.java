/*
 * Parses a file-list reply and maps each album entry to an ImageFile, a VideoFile or, for anything
 * else, an AlbumFileItem, each tied to the requesting device. The result goes to onFileListResult
 * with the reply's rtn, total and state. The request's own start offset and tag id are added so
 * the caller can place the page.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

class DevObtainFileListSuccessListener implements Response.Listener<String> {
    final DevObtainFileListRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListSuccessListener(DevObtainFileListRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        XLLog.d(request.TAG, "onResponse = " + response);
        List<XLFileBase> files = new ArrayList<>();
        try {
            DevObtainFileListResponse fl = GsonProvider.getInstance().getGson().fromJson(response, DevObtainFileListResponse.class);
            // No entry is dropped here: the array has one file per album entry, in reply order.
            for (Album album : fl.albumlist) {
                if (album.isImage()) {
                    files.add(ImageFile.fromAlbum(request.getReqDev(), album));
                } else if (album.isVideo()) {
                    files.add(VideoFile.fromAlbum(request.getReqDev(), album));
                } else {
                    files.add(AlbumFileItem.fromAlbum(request.getReqDev(), album));
                }
            }
            // fl.state is passed through unchanged, while start and tagId come from the request
            // rather than the reply.
            callback.onFileListResult(fl.rtn, "ok", requestId, files.toArray(new XLFileBase[files.size()]),
                    request.start, fl.total, fl.state, request.tagId);
        } catch (Exception e) {
            // A parse failure, including a null reply or album list, reports -1 with a zero total
            // and state but still echoes start and tagId.
            callback.onFileListResult(-1, "json error", requestId, null, request.start, 0, 0, request.tagId);
        }
    }

}

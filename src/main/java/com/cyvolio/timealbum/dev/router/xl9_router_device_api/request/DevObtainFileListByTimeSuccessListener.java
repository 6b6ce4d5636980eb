/*
 * Parses a time-range file-list reply and turns each album entry into an ImageFile or VideoFile on
 * the requesting device. It then reports the rtn code, the device's total and the files through
 * onFileListPageResult.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

class DevObtainFileListByTimeSuccessListener implements Response.Listener<String> {
    final DevObtainFileListByTimeRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListByTimeSuccessListener(DevObtainFileListByTimeRequest request, DeviceCallback callback, int requestId) {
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
            // Entries that are neither image nor video are dropped, so the array can be shorter
            // than the reply's album list. For example, 3 images, 1 video and 2 other entries give
            // 4 files.
            for (Album album : fl.albumlist) {
                if (album.isImage()) {
                    files.add(ImageFile.fromAlbum(request.getReqDev(), album));
                } else if (album.isVideo()) {
                    files.add(VideoFile.fromAlbum(request.getReqDev(), album));
                }
            }
            callback.onFileListPageResult(fl.rtn, "ok", requestId, fl.total, files.toArray(new XLFileBase[files.size()]));
        } catch (Exception e) {
            // Any exception, including a null reply or album list, reports -1 with a total of 0
            // and no array; files built so far are discarded.
            callback.onFileListPageResult(-1, "json error", requestId, 0, null);
        }
    }
}

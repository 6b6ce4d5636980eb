/*
 * Converts a date-segment reply into one FileListData per date, keeping the reply's order. Each
 * entry holds OtherFile items for that date's thumbnail paths on the requesting device. The array
 * is delivered through onDirSizesResult along with the reply's rtn code.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListData;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListByDateSgmResponse;
import com.cyvolio.timealbum.dev.xl_file.OtherFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

class DevObtainFileListByDateSgmSuccessListener implements Response.Listener<String> {
    final DevObtainFileListByDateSgmRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListByDateSgmSuccessListener(DevObtainFileListByDateSgmRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        try {
            XLLog.d(request.TAG, "onResponse = " + response);
            DevObtainFileListByDateSgmResponse fl = GsonProvider.getInstance().getGson().fromJson(response, DevObtainFileListByDateSgmResponse.class);
            List<FileListData> finalList = new ArrayList<>();

            // A datelist of two entries with 3 and 1 paths produces two FileListData, with 3 and 1
            // items.
            for(DevObtainFileListByDateSgmResponse.DateData dateData: fl.datelist) {
                List<XLFileBase> imgs = new ArrayList<>();
                for(String path: dateData.thumb_path_list) {
                    // Each path becomes an OtherFile whatever its media type, bound to the device
                    // the request targeted.
                    OtherFile img = new OtherFile(request.getReqDev());
                    img.setRelativePath(path);
                    imgs.add(img);
                }
                FileListData f = new FileListData();
                f.items = imgs.toArray(new XLFileBase[imgs.size()]);
                // totalCount is filled with the date value from the reply, not with the number of
                // items.
                f.totalCount = dateData.date;
                finalList.add(f);
            }
            callback.onDirSizesResult(fl.rtn, "ok",requestId, finalList.toArray(new FileListData[finalList.size()]));
        } catch (Exception e) {
            // Any parse or conversion error is reported as -1 "json error" with no array,
            // discarding entries already built. This includes a null reply, datelist or
            // thumb_path_list.
            callback.onDirSizesResult(-1, "json error", requestId, null);
        }
    }

}

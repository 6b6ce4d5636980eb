package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

import java.util.List;

class DownloadedFileCountCallback extends DeviceCallback {
    final XLDeviceAttributeCache cache;

    DownloadedFileCountCallback(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    @Override
    public boolean onDownloadFilesResult(int rtnCode, String opId, int serialNo, int total,
            List<XLDownloadFile> downloadFiles) {
        // Only rtnCode 0 updates the downloaded count. As in ImageCountCallback, true is returned for
        // every rtnCode.
        if (rtnCode == 0) {
            cache.setDownloadedFileCount(total);
        }
        return true;
    }
}

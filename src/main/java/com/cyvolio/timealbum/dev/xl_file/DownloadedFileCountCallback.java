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
    public boolean onDownloadFilesResult(int cmd, String ip, int err, int totalcount,
            List<XLDownloadFile> list) {
        // Only cmd 0 updates the downloaded count. As in ImageCountCallback, true is returned for
        // every cmd.
        if (cmd == 0) {
            cache.setDownloadedFileCount(totalcount);
        }
        return true;
    }
}

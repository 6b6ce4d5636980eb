package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.DeviceCallback;

class ImageCountCallback extends DeviceCallback {
    final XLDeviceAttributeCache cache;

    ImageCountCallback(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    @Override
    public boolean onFileListResult(int cmd, String ip, int err, XLFileBase fileist[], int count, int total, int start, int end) {
        // Only cmd 0 updates the image count. True is returned whatever cmd is.
        if (cmd == 0) {
            cache.setImageCount(total);
        }
        return true;
    }
}

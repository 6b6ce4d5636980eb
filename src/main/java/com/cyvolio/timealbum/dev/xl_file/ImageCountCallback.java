package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.DeviceCallback;

class ImageCountCallback extends DeviceCallback {
    final XLDeviceAttributeCache cache;

    ImageCountCallback(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    @Override
    public boolean onFileListResult(int rtnCode, String opId, int serialNo, XLFileBase files[], int start, int total, int state, int tagId) {
        // Only rtnCode 0 updates the image count. True is returned whatever rtnCode is.
        if (rtnCode == 0) {
            cache.setImageCount(total);
        }
        return true;
    }
}

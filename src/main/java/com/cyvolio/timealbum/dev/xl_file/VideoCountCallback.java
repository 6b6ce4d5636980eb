package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.List;

class VideoCountCallback extends DeviceCallback {
    final XLDeviceAttributeCache cache;

    VideoCountCallback(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    @Override
    public boolean onDatePageResult(int cmd, String ip, int err, int total, int size, List<XLFileBase> list) {
        boolean shouldContinue;
        // Here err is compared with the id stored by updateVideoCount. Answers to other requests
        // return false and leave the count alone.
        if (cache.mVideoCountRequestId == err) {
            shouldContinue = true;

            if ((cmd == 0) || (cmd == 1)) {
                cache.setVideoCount(total);
            }
        } else {
            shouldContinue = false;
        }
        return shouldContinue;
    }
}

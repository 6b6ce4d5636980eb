package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.DeviceCallback;

import java.util.List;

class VideoCountCallback extends DeviceCallback {
    final XLDeviceAttributeCache cache;

    VideoCountCallback(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    @Override
    public boolean onDatePageResult(int rtnCode, String opId, int serialNo, int videoTotal, int seriesTotal, List<XLFileBase> videos) {
        boolean shouldContinue;
        // Here serialNo is compared with the id stored by updateVideoCount. Answers to other requests
        // return false and leave the count alone.
        if (cache.mVideoCountRequestId == serialNo) {
            shouldContinue = true;

            if ((rtnCode == 0) || (rtnCode == 1)) {
                cache.setVideoCount(videoTotal);
            }
        } else {
            shouldContinue = false;
        }
        return shouldContinue;
    }
}

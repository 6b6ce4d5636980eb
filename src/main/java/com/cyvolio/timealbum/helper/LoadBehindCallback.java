package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class LoadBehindCallback extends DeviceCallback {
    final XLFileCollection owner;
    final long startTime;

    LoadBehindCallback(XLFileCollection fileCollection, long startTime) {
        owner = fileCollection;
        this.startTime = startTime;
    }

    @Override
    public boolean onFileListResult(int result, String retMsg,
                                    int requestId, XLFileBase[] files, int totalCount,
                                    int index, int to, int subType) {
        // Results for any other request are ignored. Clearing the id marks this load as finished.
        if (owner.requestId != requestId) return false;

        owner.requestId = 0;
        owner.setCurrentIndex2(to);
        owner.pageOffset = owner.pageOffset + (files == null ? 0 : files.length);
        owner.handleLoadResult(result, files, index, true, 1);
        // The end is reached only on a successful empty page. Failures leave it false.
        owner.endReached = result == 0 && (files == null || files.length <= 0);
        XLLog.d("XLFileCollection", String.format("loadBehind : %d",
                Long.valueOf(System.currentTimeMillis() - startTime)));
        // Only successful, non-null pages are saved to the cache.
        if (result == 0 && files != null) {
            owner.saveToCache();
        }

        return true;
    }
}

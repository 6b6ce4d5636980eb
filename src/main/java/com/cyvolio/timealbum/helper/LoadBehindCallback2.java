/*
 * Handles a file-list page result for loading behind the pivot. After the request-id check, the
 * page goes to handleLoadResult with true and mode 1, and its size is added to countAfterPivot. It
 * records whether the end was reached and logs the milliseconds elapsed since startTime.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class LoadBehindCallback2 extends DeviceCallback {
    /**
     * Start time in milliseconds, captured by the creator, that the logged duration is measured
     * from.
     */
    final long startTime;
    final XLFileCollection collection;

    LoadBehindCallback2(XLFileCollection fileCollection, long startTime) {
        this.collection = fileCollection;
        this.startTime = startTime;
    }

    @Override
    public boolean onFileListPageResult(int errCode, String errMsg, int reqId, int pageIndex, XLFileBase[] files) {
        if (this.collection.requestId != reqId) {
            return false;
        }
        this.collection.requestId = 0;
        this.collection.handleLoadResult(errCode, files, pageIndex, true, 1);
        this.collection.countAfterPivot += files == null ? 0 : files.length;
        // The end counts as reached only when the reply succeeded and brought no files. An error
        // sets endReached to false instead of leaving it as it was.
        boolean reachedEnd = errCode == 0 && (files == null || files.length == 0);
        this.collection.endReached = reachedEnd;
        XLLog.d("XLFileCollection", String.format("loadBehindByTimePivot : spend time %d",
                Long.valueOf(System.currentTimeMillis() - this.startTime)));
        return true;
    }
}

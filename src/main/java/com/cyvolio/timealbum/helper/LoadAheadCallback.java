/*
 * Handles a file-list page result for loading ahead of the pivot in an XLFileCollection. Replies
 * to outdated requests are skipped by their request id. The page goes to handleLoadResult with
 * false and mode 2, and then the before-pivot count and the hasMore flag are updated.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class LoadAheadCallback extends DeviceCallback {
    final XLFileCollection collection;

    LoadAheadCallback(XLFileCollection fileCollection) {
        this.collection = fileCollection;
    }

    @Override
    public boolean onFileListPageResult(int errCode, String errMsg, int reqId, int pageIndex, XLFileBase[] files) {
        // Only the reply to the request currently recorded in the collection is handled; returning
        // false leaves this result to be handled elsewhere.
        if (this.collection.requestId != reqId) {
            return false;
        }
        this.collection.requestId = 0;
        this.collection.handleLoadResult(errCode, files, pageIndex, false, 2);
        XLFileCollection fileCollection = this.collection;
        fileCollection.countBeforePivot += files == null ? 0 : files.length;
        // hasMore is set only for a successful reply whose page index is not -1 and whose page is
        // null or empty. For example, errCode 0, pageIndex 3 and zero files sets it, while an
        // error or any returned file leaves it unchanged.
        if (!(errCode != 0 || pageIndex == -1 || (files != null && files.length != 0))) {
            this.collection.hasMore = true;
        }
        return true;
    }
}

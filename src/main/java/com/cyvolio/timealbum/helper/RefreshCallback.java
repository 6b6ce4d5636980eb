/*
 * Completes a full refresh of an XLFileCollection. On success it clears and resets the collection,
 * loads the new files and saves them to the cache. On failure with nothing shown, it loads up to
 * 100 cached files, or sends listeners an empty change of type 3 if there are none. On failure
 * with files already shown, listeners are told about the current list again. In every case
 * pageOffset grows by the number of returned files and the duration is logged.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class RefreshCallback extends DeviceCallback {
    final long startTime;
    final XLFileCollection collection;

    RefreshCallback(XLFileCollection fileCollection, long startTime) {
        this.collection = fileCollection;
        this.startTime = startTime;
    }

    @Override
    public boolean onFileListResult(int errCode, String path, int reqId, XLFileBase[] files, int offset, int count, int organizeMode, int total) {
        // ignore answers to outdated requests
        if (this.collection.requestId != reqId) {
            return false;
        }
        this.collection.requestId = 0;
        // The organize mode from the reply is applied before any list work, whether or not the
        // request succeeded.
        this.collection.setCurrentIndex2(organizeMode);
        XLFileBase[] configData;
        if (errCode == 0) {
            // Clearing the list and resetting the pivot state first makes the refreshed page
            // replace the old list instead of being appended to it.
            this.collection.clearAll();
            this.collection.pivotDate = 0;
            this.collection.countBeforePivot = 0;
            this.collection.hasMore = true;
            XLFileCollection fileCollection = this.collection;
            // A page with fewer than 90 files is treated as the last one. For example, count 40
            // sets endReached, while count 90 does not.
            boolean reachedEnd = files == null || count < 90;
            fileCollection.endReached = reachedEnd;
            // Here the reported count fills the third argument, where the ahead and behind
            // callbacks pass a page index.
            this.collection.handleLoadResult(errCode, files, count, true, 3);
            this.collection.saveToCache();
        } else if (this.collection.fileList == null || this.collection.fileList.size() <= 0) {
            // request failed and nothing is shown: use the cached files
            configData = null;
            if (this.collection.fileCache != null) {
                // The cache loader is called with true and 100, the same arguments RefreshRunnable
                // uses.
                configData = this.collection.fileCache.loadFiles(true, 100);
            }
            if (configData != null) {
                this.collection.handleLoadResult(0, configData, configData.length, true, 3);
            } else {
                // With neither fetched nor cached files, listeners still receive a change of type
                // 3 with size 0 and a null list.
                for (XLFileCollection.ListChangeListener listener : this.collection.listeners) {
                    listener.onListChanged(3, 0, null);
                }
            }
        } else {
            for (XLFileCollection.ListChangeListener listener2 : this.collection.listeners) {
                listener2.onListChanged(3, this.collection.fileList.size(), this.collection.fileList);
            }
        }
        XLFileCollection fileCollection2 = this.collection;
        // count is reused as the number of files actually returned. A null array adds 0 to
        // pageOffset even if the reply reported a count, and a failed reply that carried files
        // still advances it.
        if (files == null) {
            count = 0;
        } else {
            count = files.length;
        }
        fileCollection2.pageOffset = count + this.collection.pageOffset;
        XLLog.d("XLFileCollection", String.format("refresh : %d", Long.valueOf(System.currentTimeMillis() - this.startTime)));
        return true;
    }
}

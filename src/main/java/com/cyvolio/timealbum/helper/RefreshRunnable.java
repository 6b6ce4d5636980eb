/*
 * Publishes the collection's current list. If files are already held, every listener gets a change
 * of type 3. Otherwise up to 100 files are loaded from the cache and passed through
 * handleLoadResult.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class RefreshRunnable implements Runnable {
    final XLFileCollection collection;
    RefreshRunnable(XLFileCollection fileCollection) {
        this.collection = fileCollection;
    }

    @Override
    public void run() {
        // fileList is read without a null check, so it must exist before run is called.
        if (this.collection.fileList.size() > 0) {
            for (XLFileCollection.ListChangeListener listener : this.collection.listeners) {
                listener.onListChanged(3, this.collection.fileList.size(), this.collection.fileList);
            }
            return;
        }
        // nothing loaded yet: fall back to the cached files
        XLFileBase[] fileBase = null;
        if (this.collection.fileCache != null) {
            fileBase = this.collection.fileCache.loadFiles(true, 100);
        }
        // The list and the id set are cleared only when the cache returned at least one file. A
        // null or empty result still reaches handleLoadResult, with length 0.
        if (!(fileBase == null || fileBase.length <= 0)) {
            this.collection.fileList.clear();
            this.collection.fileIds.clear();
        }
        this.collection.handleLoadResult(0, fileBase, fileBase != null ? fileBase.length : 0, true, 3);
    }
}

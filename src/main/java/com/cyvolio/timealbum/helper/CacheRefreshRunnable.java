package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class CacheRefreshRunnable implements Runnable {
    final XLFileCollection owner;

    CacheRefreshRunnable(XLFileCollection fileCollection) {
        owner = fileCollection;
    }

    @Override
    public void run() {
        XLFileBase[] files = null;
        // With items already loaded, listeners only get a change notice. Otherwise the cache is
        // loaded and handed on as a result, with count 0 when nothing was cached.
        if (owner.fileList.size() > 0) {
            for (XLFileCollection.ListChangeListener listener : owner.listeners) {
                listener.onListChanged(1,0,null);
            }
        } else {
            if (owner.fileCache != null) {
                files = owner.fileCache.loadFiles(true, 100);
            }
            owner.handleLoadResult(0, files, files != null ? files.length : 0, true, 1);
        }
        XLLog.d("XLFileCollection", "refresh from cache");
    }
}

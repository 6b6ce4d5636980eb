/*
 * A Runnable for the loader's thread pool that fetches one folder's item count over HTTP, hands
 * the count back to the loader with the target view, and then returns one pool permit.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.widget.TextView;

class CountLoadTask implements Runnable {
    final FolderChildrenItemCountLoader loader;
    final String path;
    final TextView view;

    CountLoadTask(FolderChildrenItemCountLoader loader, String path, TextView view) {
        this.loader = loader;
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() {
        Integer count = FolderCountFetcher.fetchFolderCount(loader.buildPathUrl(path));
        loader.postResult(path, view, count);
        // The permit is released only after the result has been posted, so it stays taken for the
        // whole fetch-and-post of this task.
        loader.poolPermits.release();
    }
}

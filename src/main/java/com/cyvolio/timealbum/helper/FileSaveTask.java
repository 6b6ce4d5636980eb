/*
 * Background job that calls FileCache.writeFiles with the snapshot, then clears saving so the next
 * saveAsync can run.
 */
package com.cyvolio.timealbum.helper;

import java.util.ArrayList;

class FileSaveTask implements Runnable {

    final FileCache cache;
    final ArrayList list;

    FileSaveTask(FileCache cache, ArrayList list) {
        this.cache = cache;
        this.list = list;

    }

    @Override
    public void run() {
        cache.writeFiles(list);
        cache.saving = false;
    }
}

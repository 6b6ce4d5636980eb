/*
 * Background job that writes a list snapshot through AlbumListCache.writeList, then clears the
 * cache's saving flag so another save can start.
 */
package com.cyvolio.timealbum.helper;

import java.util.ArrayList;

class AlbumSaveTask implements Runnable {

    final AlbumListCache cache;
    final ArrayList list;

    AlbumSaveTask(AlbumListCache cache, ArrayList list) {
        this.cache = cache;
        this.list = list;
    }

    @Override
    public void run() {
        cache.writeList(list);
        cache.saving = false;
    }
}

/*
 * An LruCache from folder path to item count, sized so that every entry has the same fixed weight
 * and capacity is counted in entries.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.util.LruCache;

class CountCache extends LruCache<String, Integer> {

    final FolderChildrenItemCountLoader loader;

    CountCache(FolderChildrenItemCountLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String path, Integer val) {
        return entrySize(path, val);
    }

    protected int entrySize(String path, Integer val) {
        // Each entry weighs 16 whatever its key or value, so the cache holds at most maxSize / 16
        // entries; for example, maxSize 1600 holds 100.
        return 4 + 12;
    }
}

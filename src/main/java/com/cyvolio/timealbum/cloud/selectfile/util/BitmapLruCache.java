/*
 * An LRU cache of bitmaps keyed by string whose limit is counted in bytes, because each entry
 * weighs its Bitmap.getByteCount(). ThumbnailCache creates it with its byte budget.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ThumbnailCache owner;

    BitmapLruCache(ThumbnailCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        return value.getByteCount();
    }

}

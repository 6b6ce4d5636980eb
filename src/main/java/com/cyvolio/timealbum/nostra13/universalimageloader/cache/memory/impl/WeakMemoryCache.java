/*
 * Keeps memory-cached bitmaps weakly reachable: createReference wraps each bitmap in a
 * WeakReference, which alone does not stop the garbage collector from clearing it.
 */
package com.cyvolio.timealbum.nostra13.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.cyvolio.timealbum.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {

    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}

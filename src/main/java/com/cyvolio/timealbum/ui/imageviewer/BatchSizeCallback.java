/*
 * Collects the size of each file from per-file device replies into a shared map. Once no entry is
 * left at the -1 placeholder, it writes the positive sizes onto the files and hands the whole
 * array to the listener.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.Map;

/**
 * One instance is shared by every reply of a batch, so the map and the array stay the same across
 * calls.
 */
class BatchSizeCallback extends DeviceCallback {
    final ImagePagerAdapter pagerAdapter;
    final Map sizeMap;
    final XLFileBase[] files;
    final ImagePagerAdapter.ItemsLoadedListener callback;

    BatchSizeCallback(ImagePagerAdapter adapter, Map map, XLFileBase[] fileArray, ImagePagerAdapter.ItemsLoadedListener listener) {
        super();
        this.pagerAdapter = adapter;
        this.sizeMap = map;
        this.files = fileArray;
        this.callback = listener;
    }

    @Override
    public boolean onStringLongStringResult(int resultCode, String message, int code, long fileSize, String filePath) {
        // A failed lookup is stored as 0 rather than left at -1, so one bad file still lets the
        // batch finish; 0 then fails the size > 0 test and that file keeps its id.
        if (resultCode == 0) {
            sizeMap.put(filePath, fileSize);
        } else {
            sizeMap.put(filePath, 0L);
        }

        // -1 marks a file whose size has not been reported yet
        if (!pagerAdapter.containsSize(sizeMap, -1L)) {
            XLFileBase[] fileArray = files;

            for (XLFileBase file : fileArray) {
                if (file != null) {
                    // Every non-null file's path needs an entry in the map by this point, since a
                    // missing one unboxes null.
                    long size = (Long) sizeMap.get(file.getPath());
                    if (size > 0L) {
                        file.setFileId(size);
                    }
                }
            }

            callback.onItemsLoaded(files);
        }

        return true;
    }
}

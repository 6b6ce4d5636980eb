/*
 * Links the image viewer back to the query-directory list. When the viewer moves to an image
 * outside the visible rows it scrolls the list there, and it reports where a file's thumbnail sits
 * on screen. Both use the IndexedImageFile index as the list position; other file types give no
 * scroll and a null rect.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;

class ThumbnailRectProvider implements ImageCollection.ImageActionListener {
    final MineQueryDirActivity motherActivity;

    ThumbnailRectProvider(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onItemSelected(XLFileBase xlFileBase) {
        if (xlFileBase instanceof IndexedImageFile) {
            int index = ((IndexedImageFile) xlFileBase).index;
            if (index >= 0 && (index < motherActivity.dirListView.getFirstVisiblePosition() || index > motherActivity.dirListView.getLastVisiblePosition())) {
                // Scrolling is posted to the list rather than done inline.
                motherActivity.dirListView.post(new ThumbnailScrollTask(this, index));
            }

        }
    }

    @Override
    public Rect getThumbnailRect(XLFileBase file) {
        Rect result = null;
        if (file instanceof IndexedImageFile) {
            int index = ((IndexedImageFile) file).index;
            result = motherActivity.dirAdapter.getThumbRect(index);
        }
        return result;
    }
}

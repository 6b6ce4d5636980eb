/*
 * Connects the image viewer to the activity's list. It supplies the thumbnail bounds for a file
 * and, when the viewer selects an image whose row is off screen, scrolls the list to that row.
 * Only an IndexedImageFile carries a list index; other files get a null rect and no scrolling.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.graphics.Rect;

import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;

class ImageViewerListener implements ImageCollection.ImageActionListener {

    final MineDownloadDirActivity activity;

    ImageViewerListener(MineDownloadDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public Rect getThumbnailRect(XLFileBase file) {
        Rect out = null;
        if (file instanceof IndexedImageFile) {
            int position = ((IndexedImageFile) file).index;
            out = this.activity.adapter.getThumbRect(position);
        }
        return out;
    }

    @Override
    public void onItemSelected(XLFileBase file) {
        if (file instanceof IndexedImageFile) {
            int position = ((IndexedImageFile) file).index;
            if (position >= 0) {
                // Rows already visible are left alone. For example, with rows 10 to 20 on screen,
                // index 25 triggers a selection and 15 does nothing.
                if (position < activity.listView.getFirstVisiblePosition() || position > activity.listView.getLastVisiblePosition()) {
                    // The selection is posted to the list, so it runs later from the list's
                    // message queue rather than inside this callback.
                    activity.listView.post(new SetSelectionRunnable(this, position));
                }
            }
        }
    }
}

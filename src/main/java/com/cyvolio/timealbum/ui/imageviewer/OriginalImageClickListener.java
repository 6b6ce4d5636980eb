/*
 * Loads the full original of the shown image when its button is tapped. Nothing happens while
 * another image load is running, or when the current page or its loadingImage view cannot be
 * found. The page view is looked up by an id equal to curPosition, and the file by the pager's
 * current item. The URL from getPathByType(0) is drawn into the shared photoView. The listener
 * also receives the page's loadingImage, the file, the start time, the URL and the tapped button.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.ui.view.RotateImageView;

class OriginalImageClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    OriginalImageClickListener(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isImageLoading()) {
            View pageView = activity.viewPager.findViewById(activity.curPosition);
            if (pageView != null) {
                RotateImageView loadingImage = (RotateImageView) pageView.findViewById(R.id.loadingImage);
                if (loadingImage != null) {
                    XLFileBase file = activity.imageFileCollection.getFileItem(activity.viewPager.getCurrentItem());
                    String url = file.getPathByType(0);
                    XLLog.d("ImageViewerActivity", "loading original url:" + url);
                    DiskImageLoader.displayImage(url, activity.photoView, ImageViewerActivity.DISPLAY_OPTIONS,
                            new OriginalImageLoadedListener(this, loadingImage, file, System.currentTimeMillis(), url, v), null);
                }
            }
        }

    }
}

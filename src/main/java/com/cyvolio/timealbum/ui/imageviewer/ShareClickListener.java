/*
 * Shares the image on the current page through the activity's share helper. An XLFileItem builds a
 * UMImage from its file path. A file of image type builds one from a share bitmap made from its
 * loaded thumbnail. Without a thumbnail it shows a toast, "please wait" while a load runs or a
 * failure notice otherwise, and returns without sharing.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Bitmap;
import android.view.View;

import com.umeng.socialize.media.UMImage;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;

class ShareClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    ShareClickListener(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        XLFileBase file = activity.imageFileCollection.getFileItem(activity.viewPager.getCurrentItem());
        if (file instanceof XLFileItem) {
            new UMImage(activity, ((XLFileItem) file).getFilePath());
        } else if (file.getFileType() == XLFileBase.FileType.XLFT_IMAGE) {
            // The cast relies on files of type XLFT_IMAGE being ImageFile instances.
            ImageFile imageFile = (ImageFile) file;
            Bitmap thumbnail = activity.loadThumbnail(imageFile);
            if (thumbnail == null) {
                if (activity.isImageLoading()) {
                    activity.showToast("图片加载中请稍后...");
                } else {
                    activity.showToast("图片加载失败，无法分享！");
                }

                return;
            }

            Bitmap shareBitmap = activity.createShareBitmap(thumbnail);
            new UMImage(activity, shareBitmap);
        }

        // Reached for XLFileItem, images with a thumbnail, and any other file type, which skips
        // the UMImage step.
        activity.shareHelper.share(file);
    }
}

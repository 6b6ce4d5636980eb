/*
 * Tap on the picture of a video page plays the video: the tapped view's tag must be a VideoFile,
 * whose getDefaultUrl(0) goes to OperateResourceUtil.playVideoOnDevice with the adapter's context.
 * The adapter installs it only on video pages.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.photoview.PhotoViewCallbacks;

class PhotoTapOpenListener implements PhotoViewCallbacks.OnPhotoTapListener {

    final ImagePagerAdapter adapter;

    PhotoTapOpenListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        VideoFile videoFile = (VideoFile)view.getTag();
        String videoUrl = videoFile.getDefaultUrl(0);
        OperateResourceUtil.playVideoOnDevice(adapter.context, videoUrl, OperateResourceUtil.OpenResourceType.image_browser);
    }
}

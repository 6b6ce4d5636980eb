package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;

/**
 * Long press on the play button plays the video and returns true, so the release does not also fire
 * the button's click listener.
 */
class OpenResourceLongClickPassListener implements View.OnLongClickListener {

    final ImagePagerAdapter adapter;

    OpenResourceLongClickPassListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        VideoFile videoFile = (VideoFile)v.getTag();
        String videoUrl = videoFile.getDefaultUrl(0);
        OperateResourceUtil.playVideoOnDevice(adapter.context, videoUrl, OperateResourceUtil.OpenResourceType.image_browser);
        return true;
    }
}

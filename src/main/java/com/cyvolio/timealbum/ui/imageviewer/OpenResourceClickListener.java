/*
 * Click handler for a video page's play button: the view's tag must be the VideoFile set by the
 * pager adapter, whose getDefaultUrl(0) goes to OperateResourceUtil.playVideoOnDevice with the
 * adapter's context.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;

import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;

class OpenResourceClickListener implements View.OnClickListener {

    final ImagePagerAdapter adapter;

    OpenResourceClickListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        VideoFile videoFile = (VideoFile)v.getTag();
        String videoUrl = videoFile.getDefaultUrl(0);
        OperateResourceUtil.playVideoOnDevice(adapter.context, videoUrl, OperateResourceUtil.OpenResourceType.image_browser);
    }
}

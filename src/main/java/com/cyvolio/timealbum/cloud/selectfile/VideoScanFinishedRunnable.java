package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class VideoScanFinishedRunnable implements Runnable {
    final SelectFileVideoFragment fragment;

    VideoScanFinishedRunnable(SelectFileVideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs loadSourceData before reading groupNames, so the empty-result toast reflects the data
     * after loading.
     */
    @Override
    public void run() {
        fragment.loadSourceData();
        fragment.activity.dismissLoading();

        if (fragment.groupNames == null || fragment.groupNames.size() == 0) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_scan_none_video));
        }
    }
}

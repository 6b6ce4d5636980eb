package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class PhotoScanFinishedRunnable implements Runnable {
    final SelectFilePhotoFragment fragment;

    PhotoScanFinishedRunnable(SelectFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs loadData before reading folderNames, so the empty-result toast reflects the data after
     * loading.
     */
    @Override
    public void run() {
        fragment.loadData();
        fragment.activity.dismissLoading();

        if (fragment.folderNames == null || fragment.folderNames.size() == 0) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_scan_none_photo));
        }
    }
}

package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocScanFinishedRunnable implements Runnable {
    final SelectFileDocFragment fragment;

    DocScanFinishedRunnable(SelectFileDocFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs loadFiles before reading files, so the empty-result toast reflects the list after
     * loading.
     */
    @Override
    public void run() {
        fragment.loadFiles();
        fragment.activity.dismissLoading();

        if (fragment.files == null || fragment.files.size() == 0) {
            ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_scan_none_doc));
        }
    }
}

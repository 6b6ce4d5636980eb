/*
 * Completion callback for one automatic file upload: it logs completion and asks the helper for
 * the next queued file, which keeps the one-at-a-time upload chain moving.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action0;

class UploadDoneAction implements Action0 {

    final XLLogHelper helper;

    UploadDoneAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call() {
        XLLog.info(XLLogHelper.TAG, "上传完成");
        helper.uploadNextFile();
    }
}

/*
 * Error callback for one automatic file upload: the failure is only logged and the helper moves on
 * to the next file, so one bad file does not stop the rest.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UploadFailAction implements Action1 {

    final XLLogHelper helper;

    UploadFailAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Object t1) {
        onUploadFailure((Throwable) t1);
    }

    public void onUploadFailure(Throwable throwable) {
        XLLog.error(XLLogHelper.TAG, "上传出错了");
        helper.uploadNextFile();
    }
}

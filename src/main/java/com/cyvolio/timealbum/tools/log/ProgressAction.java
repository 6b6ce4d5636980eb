/*
 * onNext callback for a manual upload: it takes each progress percentage, stores it on the helper
 * and broadcasts it on EventBus.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class ProgressAction implements Action1 {

    final XLLogHelper helper;

    ProgressAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Object o) {
        updateProgress((Integer) o);
    }

    public void updateProgress(Integer progress) {
        XLLog.info(XLLogHelper.TAG, "上传进度：" + progress);
        // Stored so getUploadProgress returns the latest percentage; the success and error actions
        // reset it to 0.
        helper.uploadProgress = progress;
        // Status 0 marks the upload as still in progress.
        EventBus.getDefault().post(new UploadStatusEvent(0, progress));
    }
}

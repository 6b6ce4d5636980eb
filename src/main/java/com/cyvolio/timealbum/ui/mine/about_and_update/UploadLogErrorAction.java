/*
 * Rx error callback for a request asking the box to upload logs; it only writes the throwable's
 * message to the log under the presenter's tag.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UploadLogErrorAction implements Action1 {
    final AboutActivityPresenter presenter;

    UploadLogErrorAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object arg) {
        logUploadError((Throwable) arg);
    }

    public void logUploadError(Throwable e) {
        // The message is appended directly after the text, so a null message prints as null.
        XLLog.f(AboutActivityPresenter.TAG, "通知盒子上传日志失败" + e.getMessage());
    }

}

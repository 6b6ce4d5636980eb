/*
 * Success handler for the device log-upload request sent when log mode closes; it casts the reply
 * to DevUploadLogFileResponse and only logs.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUploadLogFileResponse;

import rx.functions.Action1;

class UploadLogFileSuccessAction implements Action1 {
    final AboutActivityPresenter presenter;

    UploadLogFileSuccessAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object obj) {
        handleResponse((DevUploadLogFileResponse) obj);
    }

    public void handleResponse(DevUploadLogFileResponse devUploadLogFileResponse) {
        // Only rtn 0 is logged and other values are ignored; the activity's upload progress row
        // follows UploadStatusEvent, not this reply.
        if (devUploadLogFileResponse.rtn == 0) {
            XLLog.d(AboutActivityPresenter.TAG, "通知盒子上传日志成功");
        }
    }
}

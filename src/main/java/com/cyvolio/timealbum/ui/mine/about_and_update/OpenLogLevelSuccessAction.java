/*
 * Success handler for the open-time device log-level request, reached after onOpenLogSuccess has
 * already switched the screen on.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateLogToLevelResponse;

import rx.functions.Action1;

class OpenLogLevelSuccessAction implements Action1 {
    final AboutActivityPresenter presenter;

    OpenLogLevelSuccessAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object obj) {
        handleResponse((DevUpdateLogToLevelResponse) obj);
    }

    public void handleResponse(DevUpdateLogToLevelResponse devUpdateLogToLevelResponse) {
        // rtn 0 is logged as success; other values are ignored, so the switch stays on whatever
        // the device answers.
        if (devUpdateLogToLevelResponse.rtn == 0) {
            XLLog.d(AboutActivityPresenter.TAG, "通知盒子更新日志配置成功");
        }
    }
}

/*
 * Error handler for the open-time device log-level request. It only logs the message, printing
 * "null" for a throwable without one, and the switch, already on, stays on.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class OpenLogLevelErrorAction implements Action1 {
    final AboutActivityPresenter presenter;

    OpenLogLevelErrorAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object obj) {
        handleError((Throwable) obj);
    }

    public void handleError(Throwable th) {
        XLLog.f(AboutActivityPresenter.TAG, "通知盒子更新日志配置失败" + th.getMessage());
    }
}

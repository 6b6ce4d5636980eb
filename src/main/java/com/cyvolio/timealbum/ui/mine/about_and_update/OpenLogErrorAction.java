/*
 * Error handler for the enable-log request: it casts the raw argument to Throwable, logs it, and
 * has the presenter dismiss loading and show the open-failure toast.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class OpenLogErrorAction implements Action1 {
    final AboutActivityPresenter presenter;

    OpenLogErrorAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object obj) {
        handleError((Throwable) obj);
    }

    public void handleError(Throwable th) {
        XLLog.f(AboutActivityPresenter.TAG, "setLogLevel error:" + th);
        this.presenter.onOpenLogFail();
    }
}

/*
 * Rx callback that takes the integer result of a close-log request, logs it under the presenter's
 * tag, and reports success or failure back to the presenter.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class CloseLogResultAction implements Action1 {
    final AboutActivityPresenter presenter;

    CloseLogResultAction(AboutActivityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object arg) {
        handleCloseLogResult((Integer) arg);
    }

    public void handleCloseLogResult(Integer resultCode) {
        XLLog.d(AboutActivityPresenter.TAG, "closeLog result:" + resultCode);
        // Only a result of exactly 0 counts as success; any other code, such as 1 or -1, goes to
        // onCloseLogFail.
        if (resultCode == 0) {
            presenter.onCloseLogSuccess();
        } else {
            presenter.onCloseLogFail();
        }
    }

}

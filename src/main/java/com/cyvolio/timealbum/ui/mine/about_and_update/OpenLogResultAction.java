package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.AppPreferences;

import rx.functions.Action1;

/**
 * Handles the open-log result. Only 0 counts as success; the request id captured in enableLogMode
 * is then saved for disableLogMode to read back.
 */
class OpenLogResultAction implements Action1 {
    final AboutActivityPresenter presenter;
    final String logDeviceId;

    OpenLogResultAction(AboutActivityPresenter presenter, String str) {
        this.presenter = presenter;
        this.logDeviceId = str;
    }

    @Override
    public void call(Object obj) {
        handleResult((Integer) obj);
    }

    public void handleResult(Integer num) {
        XLLog.d(AboutActivityPresenter.TAG, "openlog result:" + num);
        if (num.intValue() == 0) {
            presenter.onOpenLogSuccess();
            AppPreferences.getInstance().setOpenLogDeviceIds(this.logDeviceId);
            return;
        }
        presenter.onOpenLogFail();
    }
}

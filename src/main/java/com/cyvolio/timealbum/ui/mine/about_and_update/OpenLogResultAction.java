package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.AppPreferences;

import rx.functions.Action1;

/**
 * Handles the open-log result. Only 0 counts as success; the device ids captured in enableLogMode
 * are then saved for disableLogMode to read back.
 */
class OpenLogResultAction implements Action1 {
    final AboutActivityPresenter presenter;
    final String logDeviceIds;

    OpenLogResultAction(AboutActivityPresenter presenter, String logDeviceIds) {
        this.presenter = presenter;
        this.logDeviceIds = logDeviceIds;
    }

    @Override
    public void call(Object obj) {
        handleResult((Integer) obj);
    }

    public void handleResult(Integer num) {
        XLLog.d(AboutActivityPresenter.TAG, "openlog result:" + num);
        if (num.intValue() == 0) {
            presenter.onOpenLogSuccess();
            AppPreferences.getInstance().setOpenLogDeviceIds(this.logDeviceIds);
            return;
        }
        presenter.onOpenLogFail();
    }
}

/*
 * Handles a failed SD-card query by showing a failure message to the view.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class SdStatusErrorAction implements Action1<Throwable> {
    final SdBackupStatusPresenterImpl presenter;

    SdStatusErrorAction(SdBackupStatusPresenterImpl p) {
        presenter = p;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable t) {
        presenter.view.showMessage("获取失败");
        // Clearing the flag lets the next refresh start a query; without it every later refresh
        // would be dropped.
        presenter.fetching.set(false);
        XLLog.d("SdBackupStatusPresenterImpl", "fetch complete, onError:" + t);
    }
}

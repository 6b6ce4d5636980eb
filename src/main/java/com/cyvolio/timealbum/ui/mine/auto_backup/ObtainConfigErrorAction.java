/*
 * Error handler for the device config request; it reports a null config to the view.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ObtainConfigErrorAction implements Action1<Throwable> {
    final BackupSettingMainPresenterImpl presenter;

    ObtainConfigErrorAction(BackupSettingMainPresenterImpl backupSettingMainPresenterImpl) {
        presenter = backupSettingMainPresenterImpl;
    }

    @Override
    public void call(Throwable throwable) {
        handleObtainError(throwable);
    }

    public void handleObtainError(Throwable throwable) {
        // Both the null report and the error log happen only while a view is attached; with none,
        // the failure passes silently.
        if (presenter.view != null) {
            presenter.view.onConfigLoaded(null);
            XLLog.e(BackupSettingMainPresenterImpl.TAG, throwable);
        }
    }
}

/*
 * Error handler of load()'s zipped requests. It logs the failure and passes the Throwable to the
 * view, which hides the list and shows a failure toast.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

 class ZipErrorAction implements Action1 {
    final BackupDevListPresenterImpl presenter;

    ZipErrorAction(BackupDevListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void reportError(Throwable e) {
        XLLog.d(BackupDevListPresenterImpl.TAG, "Throwable onInitFail , zip success");
        presenter.view.onLoadFailed(e);
    }

    @Override
    public void call(Object value) {
        reportError((Throwable) value);
    }
}

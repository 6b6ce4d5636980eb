/*
 * Error handler for saving a partition: it logs the throwable, shows a generic network error toast
 * and reports failure to the view.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class SetPartitionErrorAction implements Action1<Throwable> {
    final BackupChoosePartitionPresenterImpl partitionPresenter;

    SetPartitionErrorAction(BackupChoosePartitionPresenterImpl backupChoosePartitionPresenterImpl) {
        partitionPresenter = backupChoosePartitionPresenterImpl;
    }

    @Override
    public void call(Throwable throwable) {
        handleSetError(throwable);
    }

    public void handleSetError(Throwable e) {
        XLLog.e(BackupChoosePartitionPresenterImpl.TAG, "setBackupPartition:" + e);
        partitionPresenter.view.showToast2("网络请求错误");
        // In ChoosePartitionFragment, false only dismisses the loading indicator, so the toast is
        // the user's only sign of the error.
        partitionPresenter.view.onSetPartitionResult(false);
    }
}

/*
 * Error handler for the backup-file fetch. If a view is attached, it sets the loading state to
 * true, logs the throwable and resets the presenter's fetchState to 0. With no view, nothing
 * changes, fetchState included.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

/**
 * @描述: 加载数据失败后的回调处理
 */
class FetchDataErrorAction implements Action1 {

    final BackupDevContentPresenterImpl presenter;

    FetchDataErrorAction(BackupDevContentPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        handleFetchError((Throwable)o);
    }

    public void handleFetchError(Throwable e){
        if (presenter.view != null) {
            presenter.view.setLoadingState(true);
            XLLog.error("BackupDevContentPresenterImpl", "fetchData:" + e);
            e.printStackTrace();
            presenter.fetchState = 0;
        }
    }
}

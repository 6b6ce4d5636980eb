/*
 * Error handler of refresh(). It shows a fixed network-failure toast and does not inspect the
 * Throwable.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import rx.functions.Action1;

 class NetworkErrorAction implements Action1 {
    final BackupDevListPresenterImpl presenter;

    NetworkErrorAction(BackupDevListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void handleError(Throwable throwable) {
        presenter.view.showToast2("网络请求失败");
    }

    @Override
    public void call(Object error) {
        handleError((Throwable) error);
    }
}

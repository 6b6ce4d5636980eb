/*
 * Handles a failed firmware-info request by dropping the loading, showing a toast and recording a
 * stat event with the error message.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.timealbum.tools.stat_helper.StatHelper;

import rx.functions.Action1;

class VersionErrorAction implements Action1<Throwable> {
    final UmountDiskPresenterImpl presenter;

    VersionErrorAction(UmountDiskPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable t) {
        presenter.view.dismissLoading();
        presenter.view.showToast("查询版本号失败");
        StatHelper.onEvent("查询版本号失败："+t.getMessage());
    }
}

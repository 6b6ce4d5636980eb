/*
 * Handles a failed unmount request: drops the loading, tells the user ejection failed, and records
 * the error message as a stat event.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelper;

import rx.functions.Action1;

class UmountErrorAction implements Action1<Throwable> {

    final UmountDiskPresenterImpl presenter;

    UmountErrorAction(UmountDiskPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable t) {
        presenter.view.dismissLoading();
        DialogUtil.showLoadingDialog(
                presenter.view.getHostActivity(),
                "温馨提示",
                "硬盘弹出失败，请稍后重试",
                "我知道了", null);
        // A null message appears in the event text as the word null through string concatenation.
        StatHelper.onEvent("异常：" + t.getMessage());
    }
}

/*
 * Error handler for the box-side check that UpdateConfirmDialogCallback.onConfirm starts. It
 * clears the loading indicator and shows a connection-failure toast.
 */
package com.cyvolio.timealbum.ui.update;

import rx.functions.Action1;

class CheckErrorAction implements Action1
{
    final UpdateConfirmDialogCallback owner;

    CheckErrorAction( UpdateConfirmDialogCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void call( Object error)
    {
        onCheckError((Throwable) error);
    }

    public void onCheckError(Throwable t)
    {
        owner.presenter.view.hideLoading();
        owner.presenter.view.showToast( "盒子连接失败，请检查连接可用再尝试升级");
    }
}

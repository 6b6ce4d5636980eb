/*
 * Button callback for HardDownloadListener's failure dialog. Confirming only dismisses the dialog
 * through the owner's presenter view.
 */
package com.cyvolio.timealbum.ui.update;

class HardDownloadRetryAction implements UpdateView.ConfirmCallback
{
    final HardDownloadListener owner;

    HardDownloadRetryAction( HardDownloadListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm()
    {
        owner.presenter.view.dismissDialog();
    }
}

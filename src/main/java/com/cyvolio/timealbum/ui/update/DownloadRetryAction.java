/*
 * Button callback for DownloadProgressListener's failure dialog. Confirming only dismisses the
 * dialog through the owner's presenter view.
 */
package com.cyvolio.timealbum.ui.update;

class DownloadRetryAction implements UpdateView.ConfirmCallback
{
    final DownloadProgressListener owner;

    DownloadRetryAction( DownloadProgressListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm()
    {
        owner.presenter.view.dismissDialog();
    }
}

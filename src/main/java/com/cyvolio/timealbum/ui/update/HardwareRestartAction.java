/*
 * Button callback for HardwareCheckResultAction's failure dialog. Confirming only dismisses the
 * dialog through the owner's presenter view.
 */
package com.cyvolio.timealbum.ui.update;

class HardwareRestartAction implements UpdateView.ConfirmCallback
{
    final HardwareCheckResultAction owner;

    HardwareRestartAction( HardwareCheckResultAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm()
    {
        owner.presenter.view.dismissDialog();
    }
}

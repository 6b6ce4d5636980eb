/*
 * Confirm button handler for the delete dialog. It starts the unbind through the presenter, using
 * the device's hardware version as the id, then closes the dialog. The device is fixed when the
 * dialog is built.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DeletePresenterImpl presenter;
    final XLDevice device;

    ConfirmClickListener(DeletePresenterImpl presenter, XLDevice device) {
        this.presenter = presenter;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.doDelete(device.getHardwareVersion());
        dialog.dismiss();
    }
}

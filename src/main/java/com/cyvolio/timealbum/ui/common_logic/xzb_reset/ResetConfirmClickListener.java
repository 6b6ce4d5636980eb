/*
 * Handles the reset confirmation's confirm button: it closes the dialog, starts the reset, then
 * logs a statistic. The device is the one captured when the dialog was built, not re-read at click
 * time.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final XzbResetPresenterImpl presenter;
    final XLDevice device;

    ResetConfirmClickListener(XzbResetPresenterImpl resetPresenter, XLDevice resetDevice) {
        this.presenter = resetPresenter;
        this.device = resetDevice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.performReset(device);
        StatEvents.xzbResetEvent("重置设备");
    }
}

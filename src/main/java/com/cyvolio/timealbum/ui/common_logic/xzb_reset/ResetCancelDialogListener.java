/*
 * Logs the same reset-cancelled statistic when the confirmation dialog is cancelled without a
 * button, such as by back. The presenter field is unused.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class ResetCancelDialogListener implements DialogInterface.OnCancelListener {
    final XzbResetPresenterImpl presenter;

    ResetCancelDialogListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatEvents.xzbResetEvent("取消重置设备");
    }
}

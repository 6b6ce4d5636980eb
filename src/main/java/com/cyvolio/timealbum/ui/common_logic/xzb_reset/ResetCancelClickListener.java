/*
 * Handles the reset confirmation's cancel button by closing the dialog and logging a
 * reset-cancelled statistic. The stored presenter is never used.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class ResetCancelClickListener implements DialogInterface.OnClickListener {
    final XzbResetPresenterImpl presenter;

    ResetCancelClickListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatEvents.xzbResetEvent("取消重置设备");
    }
}

/*
 * Cancel button of the reboot confirm dialog: closes the dialog and records the same cancel stat
 * event as CancelRebootListener.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class CancelRebootClickListener implements DialogInterface.OnClickListener {
    final XzbRebootPresenterImpl presenter;

    CancelRebootClickListener(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        StatEvents.xzbRestartEvent("取消重启").onEvent();
    }
}

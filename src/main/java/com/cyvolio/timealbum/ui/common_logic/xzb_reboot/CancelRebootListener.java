/*
 * Records the reboot-cancel stat event when the confirm dialog is cancelled without a button, for
 * example with the back key.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class CancelRebootListener implements DialogInterface.OnCancelListener {
    final XzbRebootPresenterImpl presenter;

    CancelRebootListener(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        StatEvents.xzbRestartEvent("取消重启").onEvent();
    }
}

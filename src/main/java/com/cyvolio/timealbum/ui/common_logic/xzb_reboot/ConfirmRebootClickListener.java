/*
 * Confirm button of the reboot dialog: closes it, shows the waiting text, starts the reboot and
 * records a stat event.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class ConfirmRebootClickListener implements DialogInterface.OnClickListener {
    final XzbRebootPresenterImpl presenter;

    ConfirmRebootClickListener(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The loading is shown before doReboot so that its failure paths, which call
        // dismissLoading, have something to close.
        presenter.view.showLoading(presenter.resources.getString(R.string.str_rebootwaiting), false);
        presenter.doReboot();
        StatEvents.xzbRestartEvent("重启设备").onEvent();
    }
}

/*
 * Runs when the user confirms in the eject dialog, closing it and starting the unmount.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

class ConfirmUmountListener implements DialogInterface.OnClickListener {
    final VersionCheckAction action;
    final DevUpdateInfoResponse response;

    ConfirmUmountListener(VersionCheckAction action, DevUpdateInfoResponse response) {
        this.action = action;
        this.response = response;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Firmware below 178 sets the force flag, e.g. version 177 gives true and 178 gives false;
        // UmountResponseAction then polls even on a nonzero rtn.
        boolean isV176 = response.getLocalVersionCode() < 178;
        action.presenter.startUnmount(action.device, isV176);
    }
}

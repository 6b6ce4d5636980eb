/*
 * Supplies the button labels and actions for an update-notify dialog that offers a hardware
 * update. Confirming opens the hardware update screen for a result, but only if the device access
 * check passes, and the dialog closes either way.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.content.Intent;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;

class HardwareUpdateCallback implements UpdateView.DialogActions {
    final MineAboutActivityNew activity;
    final UpdateNotifyDialog dialog;

    HardwareUpdateCallback(MineAboutActivityNew activity, UpdateNotifyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public String getConfirmText() {
        return activity.getString(R.string.update_notify_dlg_update_now);
    }

    @Override
    public String getCancelText() {
        return activity.getString(R.string.update_notify_dlg_not_now);
    }

    @Override
    public void onConfirm() {
        // The update screen opens only when checkDeviceAccess returns true for this activity with
        // the two flags shown; otherwise the dialog simply closes.
        if (DeviceAccessUtil.checkDeviceAccess(activity, true, false)) {
            Intent intent = new Intent();
            intent.setClass(activity, MineUpdateHardwareActivity.class);
            // REQUEST_CODE_RESULT is what lets the about activity recognise this screen's result
            // when it returns.
            activity.startActivityForResult(intent, MineAboutActivityNew.REQUEST_CODE_RESULT);
        }
        dialog.dismiss();
    }

    /**
     * Choosing not now does nothing in this callback, so the dialog is not dismissed from here.
     */
    @Override
    public void onCancel() {
    }

}

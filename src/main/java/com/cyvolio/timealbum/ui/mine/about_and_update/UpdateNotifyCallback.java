/*
 * Supplies labels and actions for an update-notify dialog about a new app version. Confirming
 * hands installation to the activity's versionPresenter, and declining closes the dialog.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;
import com.cyvolio.timealbum.ui.update.UpdateView;

class UpdateNotifyCallback implements UpdateView.DialogActions {

    final MineAboutActivityNew activity;
    final UpdateNotifyDialog dialog;

    UpdateNotifyCallback(MineAboutActivityNew activity, UpdateNotifyDialog dialog) {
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
        // This callback does not dismiss the dialog; only onCancel does.
        activity.versionPresenter.installNewVersion();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

}

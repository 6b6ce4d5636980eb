package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.content.DialogInterface;

/**
 * setClearResult and unsubscribeQuery run before finish(), while the activity is still alive.
 * Dismissing first avoids leaking the dialog window.
 */
class ConfirmOptionOneListener implements DialogInterface.OnClickListener {

    final KuainiaoSettingsAcivity activity;

    ConfirmOptionOneListener(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setClearResult();
        activity.presenter.unsubscribeQuery();
        dialog.dismiss();
        activity.finish();
    }
}

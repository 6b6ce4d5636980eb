package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.content.DialogInterface;

/**
 * setClearResult and unsubscribeTurnOn run before finish(), while the activity is still alive.
 * Dismissing first avoids leaking the dialog window.
 */
class ConfirmOptionTwoListener implements DialogInterface.OnClickListener {

    final KuainiaoSettingsAcivity activity;

    ConfirmOptionTwoListener(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setClearResult();
        activity.presenter.unsubscribeTurnOn();
        dialog.dismiss();
        activity.finish();
    }
}

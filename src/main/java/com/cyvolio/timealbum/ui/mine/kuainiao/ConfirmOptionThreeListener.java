package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.content.DialogInterface;

/**
 * setClearResult and unsubscribeTurnOff run before finish(), while the activity is still alive.
 * Dismissing first avoids leaking the dialog window.
 */
class ConfirmOptionThreeListener implements DialogInterface.OnClickListener {
    final KuainiaoSettingsAcivity activity;

    ConfirmOptionThreeListener(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setClearResult();
        activity.presenter.unsubscribeTurnOff();
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Dialog click handler that dismisses the dialog, whichever button was pressed, without calling
 * into the activity.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final KuainiaoSettingsAcivity activity;

    DismissDialogListener(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

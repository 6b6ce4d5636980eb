/*
 * Dialog button handler whose click only dismisses the dialog, leaving the activity's selection
 * and other state unchanged.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LocalSearchActivity activity;

    CancelDialogListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
    }

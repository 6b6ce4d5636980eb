/*
 * Dialog button handler whose only action is closing the dialog it was clicked in.
 */
package com.cyvolio.timealbum.ui.cache;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CacheActivity activity;

    DismissDialogListener(CacheActivity fragobj) {
        activity = fragobj;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles the single-task dialog's cancel button: tells the optional callback which=1, whatever
 * value arrived, then dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final DialogInterface.OnClickListener callback;

    CancelClickListener(DialogInterface.OnClickListener callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onClick(dialog, 1);
        }
        dialog.dismiss();
    }
}

/*
 * Forwards a dialog cancel to the optional callback as a click with which=2, letting the caller
 * tell it apart from the buttons.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final DialogInterface.OnClickListener callback;

    CancelListener(DialogInterface.OnClickListener callback) {
        this.callback = callback;
    }

    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onClick(dialog, 2);
        }
    }
}

/*
 * Dismiss listener for the close-failure dialog: puts the DLNA switch back to checked, because the
 * close did not take effect.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import android.content.DialogInterface;

class CheckOnDismiss implements DialogInterface.OnDismissListener {
    final DlnaSettingListener listener;

    CheckOnDismiss(DlnaSettingListener listener) {
        this.listener = listener;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.activity.switchButton.setChecked(true);
    }
}

/*
 * Dismiss listener for the open-failure dialog: puts the DLNA switch back to unchecked, because
 * the open did not take effect.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import android.content.DialogInterface;

class UncheckOnDismiss implements DialogInterface.OnDismissListener {

    final DlnaSettingListener listener;

    UncheckOnDismiss(DlnaSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.activity.switchButton.setChecked(false);
    }
}

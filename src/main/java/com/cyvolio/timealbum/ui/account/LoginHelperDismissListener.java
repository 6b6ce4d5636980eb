/*
 * Holds a LoginHelper but takes no action when the dialog is dismissed.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.DialogInterface;

class LoginHelperDismissListener implements DialogInterface.OnDismissListener {

    final LoginHelper helper;

    LoginHelperDismissListener(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

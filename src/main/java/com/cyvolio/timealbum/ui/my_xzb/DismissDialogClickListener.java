/*
 * Dialog button listener that dismisses the dialog on any button; which button was pressed does
 * not change the outcome.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final MyXzbFragmentNew fragment;

    DismissDialogClickListener(MyXzbFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

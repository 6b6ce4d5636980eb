/*
 * Dialog button handler that only dismisses the dialog; its click handling never uses the stored
 * fragment.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.DialogInterface;

/**
 * Dismiss dialog click listener.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final LiXianSpaceFragment fragment;

    DismissDialogListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

package com.cyvolio.timealbum.helper;

import android.content.DialogInterface;

/**
 * Dismiss listener whose callback performs no action.
 */
class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final ClipboardHelper helper;

    EmptyDismissListener(ClipboardHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

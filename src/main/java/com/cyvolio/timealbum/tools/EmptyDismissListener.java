/*
 * Dismiss callback with an empty body, so closing the dialog triggers no action.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}

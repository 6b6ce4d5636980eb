/*
 * Dismiss listener for the lock dialog; onDismiss does nothing.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

final class LockDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

/*
 * Dismiss listener for the remote-access dialog; onDismiss does nothing.
 */
package com.cyvolio.timealbum.dev;

import android.content.DialogInterface;

final class RemoteDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

/*
 * Dismiss listener whose callback does nothing when a dialog closes.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.content.DialogInterface;

final class IdleDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

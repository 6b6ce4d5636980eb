/*
 * Clears the shared DialogUtil.adminDialog reference once that dialog has been dismissed.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class ClearDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogUtil.adminDialog = null;
    }
}

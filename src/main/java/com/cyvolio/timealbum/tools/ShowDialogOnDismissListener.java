/*
 * Chains dialogs: when the current global dialog is dismissed, DialogUtil.globalDialog is cleared
 * and the ConfirmDialog passed at construction is shown in its place.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

final class ShowDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final ConfirmDialog dialog;

    ShowDialogOnDismissListener(ConfirmDialog dialogArgument) {
        dialog = dialogArgument;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        DialogUtil.globalDialog = null;
        dialog.show();
    }
}

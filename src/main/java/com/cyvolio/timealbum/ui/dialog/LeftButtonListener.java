/*
 * Runs the callback that RenameDeviceDialog stored in its left button's tag, passing the dialog
 * and which 0; that callback decides whether to dismiss.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class LeftButtonListener implements View.OnClickListener {
    final RenameDeviceDialog owner;

    LeftButtonListener(RenameDeviceDialog renameDeviceDialog) {
        owner = renameDeviceDialog;
    }

    public void onClick(View view) {
        ((DialogInterface.OnClickListener) owner.leftButton.getTag()).onClick(owner, 0);
    }
}

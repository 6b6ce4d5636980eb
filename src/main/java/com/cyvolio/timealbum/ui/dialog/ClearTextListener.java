/*
 * Empties the RenameDeviceDialog name field when its clear icon is tapped.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final RenameDeviceDialog owner;

    ClearTextListener(RenameDeviceDialog renameDeviceDialog) {
        owner = renameDeviceDialog;
    }

    public void onClick(View view) {
        owner.nameEdit.setText("");
    }
}

/*
 * Runs the callback stored in the ConfirmDialog left button's tag when the button is tapped,
 * passing the dialog and which 0.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class ConfirmLeftListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmLeftListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    public void onClick(View view) {
        ((DialogInterface.OnClickListener) owner.leftButton.getTag()).onClick(owner, 0);
    }
}

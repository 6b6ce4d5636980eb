/*
 * Runs the callback stored in the ConfirmDialog right button's tag when the button is tapped,
 * passing the dialog and which 0.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

class ConfirmRightListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmRightListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    public void onClick(View view) {
        ((DialogInterface.OnClickListener) owner.rightButton.getTag()).onClick(owner, 0);
    }
}

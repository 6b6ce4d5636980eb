/*
 * Forwards a right-button tap to the DialogInterface.OnClickListener held in that button's tag,
 * passing the dialog and 0.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

import android.content.DialogInterface;
import android.view.View;

class RightClickListener implements View.OnClickListener {
    final ClipboardUrlDialog dialog;

    RightClickListener(ClipboardUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((DialogInterface.OnClickListener) dialog.rightButton.getTag()).onClick(dialog, 0);
    }
}

/*
 * Forwards a left-button tap to the DialogInterface.OnClickListener stored in that button's tag,
 * passing the dialog and 0.
 */
package com.cyvolio.timealbum.ui.dialog.clipboard;

import android.content.DialogInterface;
import android.view.View;

class LeftClickListener implements View.OnClickListener {
    final ClipboardUrlDialog dialog;

    LeftClickListener(ClipboardUrlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((DialogInterface.OnClickListener) dialog.leftButton.getTag()).onClick(dialog, 0);
    }
}

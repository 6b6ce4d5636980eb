/*
 * Dialog button callback that dismisses the DialogInterface it is handed; ImageTextOneButtonDialog
 * installs it as its default bottom-button action.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final ImageTextOneButtonDialog dialog;

    DismissClickListener2(ImageTextOneButtonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Backs the cancel button of the delete confirmation dialog; it only dismisses the dialog and
 * leaves the selection and the list as they were.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    ConfirmCancelListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

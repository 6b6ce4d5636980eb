/*
 * Click handler that does nothing but dismiss the dialog that was clicked.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class ConfirmDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

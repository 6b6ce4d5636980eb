/*
 * Click handler whose only effect is to dismiss the dialog it belongs to.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

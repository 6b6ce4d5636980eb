/*
 * Click handler that only dismisses the dialog, whichever button index was pressed.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Closes the clicked dialog and does nothing else, whichever button was pressed.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

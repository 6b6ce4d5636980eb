/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.content.DialogInterface;

final class DismissButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

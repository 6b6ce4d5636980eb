/*
 * Cancel button of the non-member warning for non-zero launch sources; it only dismisses, so no
 * admin binding is requested.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

class CloseAdminDialogListener implements DialogInterface.OnClickListener {
    final AdminSettingDialogListener outer;

    CloseAdminDialogListener(AdminSettingDialogListener outerClass) {
        outer = outerClass;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button listener that only closes the dialog it is attached to; the stored activity is not
 * read here.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MineVersionInfoActivityNew activity;

    DialogDismissListener(MineVersionInfoActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that dismisses its dialog whichever button was pressed, and leaves the
 * query-directory activity untouched.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MineQueryDirActivity motherActivity;

    DialogDismissListener(MineQueryDirActivity motherActivity) {
        this.motherActivity = motherActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * On any button press it closes the dialog and opens the diagnosis screen with the activity as the
 * starting context, without checking which button was pressed.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseClickListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;

    DiagnoseClickListener(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DiagnoseNewActivity.start(activity);
    }
}
